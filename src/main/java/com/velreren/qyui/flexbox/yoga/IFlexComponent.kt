/*
 * Extends IComponent with a nullable, settable Yoga layout node.
 */
package com.velreren.qyui.flexbox.yoga

import com.facebook.yoga.YogaNode

interface IFlexComponent : IComponent {

    var yogaNode: YogaNode?
}
