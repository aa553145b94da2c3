/*
 * A click listener that passes the list and the fixed position it was built with to the optional
 * RVListener; with a null listener a tap does nothing.
 */
package com.dorlevan.baseapp.ui.detail

import android.view.View
import com.dorlevan.base.library.recyclerview.RVListener
import com.dorlevan.base.library.recyclerview.RVModel

class ImageViewClickListener(
    private val listener: RVListener?,
    private val modelList: List<RVModel>,
    private val position: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        listener?.onListInteraction(modelList, position)
    }
}
