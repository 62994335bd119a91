package com.velreren.qyui.flexbox.yoga

/**
 * A view that takes part in a component layout.
 */
interface IComponent
