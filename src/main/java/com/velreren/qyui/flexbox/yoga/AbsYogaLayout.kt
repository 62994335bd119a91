package com.velreren.qyui.flexbox.yoga

import android.content.Context
import android.view.ViewGroup

/**
 * Base of the flex-box containers laid out by a Yoga node; FlexBoxRender styles their node.
 */
abstract class AbsYogaLayout(context: Context) : ViewGroup(context), IFlexComponent
