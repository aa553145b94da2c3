/*
 * Runs a block when an animation ends, replacing any listener already set, since an Animation
 * holds only one.
 */
package com.dorlevan.baseapp.common.extensions

import android.view.animation.Animation

fun Animation.doOnEnd(block: () -> Unit) = setAnimationListener(object : Animation.AnimationListener {
    override fun onAnimationStart(animation: Animation?) {}
    override fun onAnimationRepeat(animation: Animation?) {}
    override fun onAnimationEnd(animation: Animation?) = block()
})
