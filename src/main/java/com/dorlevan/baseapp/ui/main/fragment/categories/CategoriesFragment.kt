/*
 * Displays items from an injected ItemRVA adapter in a two-column vertical grid inside
 * layout_list, and hands the list's state view to CategoriesFragmentViewModel when data is loaded.
 * The binding is only assigned in onActivityCreated, so loadData, which reads it, would throw
 * UninitializedPropertyAccessException if called before that.
 */
package com.dorlevan.baseapp.ui.main.fragment.categories

import android.os.Bundle
import com.dorlevan.base.annotation.SetLayout
import com.dorlevan.base.base.BaseFragment
import com.dorlevan.base.library.recyclerview.setVerticalGridLayoutManager
import com.dorlevan.baseapp.databinding.LayoutListBinding
import com.dorlevan.baseapp.ui.main.ItemRVA
import com.sgmobile.pitbullwallpapers.pitbullpictures.americanpitbull.puppy.dogs.funny.cute.wallpapers.images.art.hd.R
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

@SetLayout(R.layout.layout_list)
class CategoriesFragment : BaseFragment() {

    lateinit var binding: LayoutListBinding
    val viewModel : CategoriesFragmentViewModel by viewModel()
    /**
     * Resolved lazily from Koin on first access, so the adapter is created when onActivityCreated
     * sets it on the list.
     */
    val adapter: ItemRVA by inject()

    companion object {
        fun newInstance(): CategoriesFragment {
            return CategoriesFragment::class.java.newInstance().apply {
                val bundle = Bundle()
                // Arguments are only attached when something was put into the bundle
                if (bundle.isEmpty.not()) arguments = bundle
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        binding = getBinding()
        // The argument is the column count, so items sit two per row.
        binding.recyclerview.setVerticalGridLayoutManager(2)
        binding.recyclerview.adapter = adapter
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun loadData() {
        binding.stateview.start(viewModel)
    }
}
