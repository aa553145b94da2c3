/*
 * Reads the subclass's @SetLayout in onCreate, sets that layout as content through DataBindingUtil
 * and keeps the binding for getBinding.
 */
package com.dorlevan.base.base

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import com.dorlevan.base.annotation.SetLayout

/**
 * Sets the @SetLayout layout of the subclass as its content, through data binding.
 */
abstract class BaseActivity : AppCompatActivity() {
    private var binding: ViewDataBinding? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without the annotation no content view is set here and getBinding answers null.
        javaClass.getAnnotation(SetLayout::class.java)?.let {
            binding = DataBindingUtil.setContentView(this, it.value)
        }
    }

    @Suppress("UNCHECKED_CAST")
    fun <T : ViewDataBinding> getBinding(): T = binding as T
}
