/*
 * Displays items from an injected ItemRVA adapter in a two-column vertical grid inside
 * layout_list, adds a visible fast scroller bound to that list, and hands the state view to
 * CollectionsFragmentViewModel when data is loaded. All setup happens in onActivityCreated, which
 * assigns the lateinit binding; loadData reads binding, so it would throw if called earlier.
 */
package com.dorlevan.baseapp.ui.main.fragment.collections

import android.os.Bundle
import com.dorlevan.base.annotation.SetLayout
import com.dorlevan.base.base.BaseFragment
import com.dorlevan.base.extensions.setVisible
import com.dorlevan.base.library.recyclerview.setVerticalGridLayoutManager
import com.dorlevan.baseapp.databinding.LayoutListBinding
import com.dorlevan.baseapp.ui.main.ItemRVA
import com.sgmobile.pitbullwallpapers.pitbullpictures.americanpitbull.puppy.dogs.funny.cute.wallpapers.images.art.hd.R
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

@SetLayout(R.layout.layout_list)
class CollectionsFragment : BaseFragment() {

    lateinit var binding: LayoutListBinding
    val viewModel : CollectionsFragmentViewModel by viewModel()
    val adapter: ItemRVA by inject()

    companion object {
        fun newInstance(): CollectionsFragment {
            return CollectionsFragment::class.java.newInstance().apply {
                val bundle = Bundle()
                // Arguments are only attached when something was put into the bundle
                if (bundle.isEmpty.not()) arguments = bundle
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        binding = getBinding()
        binding.recyclerview.setVerticalGridLayoutManager(2)
        binding.recyclerview.adapter = adapter
        // The fast scroller is wired to the list after the adapter is set, then shown;
        // CategoriesFragment uses the same layout without showing it.
        binding.fastscroll.setRecyclerView(binding.recyclerview)
        binding.fastscroll.setVisible()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun loadData() {
        binding.stateview.start(viewModel)
    }
}
