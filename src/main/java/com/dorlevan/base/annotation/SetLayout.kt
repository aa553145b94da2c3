package com.dorlevan.base.annotation

/**
 * The layout that BaseActivity and BaseFragment inflate, with data binding, for the annotated class.
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS)
annotation class SetLayout(val value: Int)
