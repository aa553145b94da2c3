package com.dorlevan.base.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment
import com.dorlevan.base.annotation.SetLayout

/**
 * Inflates the @SetLayout layout of the subclass through data binding. loadData runs once per view,
 * when the fragment starts, so after onActivityCreated has set up the subclass.
 */
abstract class BaseFragment : Fragment() {
    private var binding: ViewDataBinding? = null
    private var isDataLoaded = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val layout = javaClass.getAnnotation(SetLayout::class.java)?.value ?: return null
        return DataBindingUtil.inflate<ViewDataBinding>(inflater, layout, container, false).also { binding = it }.root
    }

    override fun onStart() {
        super.onStart()
        if (!isDataLoaded) {
            isDataLoaded = true
            loadData()
        }
    }

    override fun onDestroyView() {
        isDataLoaded = false
        super.onDestroyView()
    }

    @Suppress("UNCHECKED_CAST")
    fun <T : ViewDataBinding> getBinding(): T = binding as T

    open fun loadData() {}
}
