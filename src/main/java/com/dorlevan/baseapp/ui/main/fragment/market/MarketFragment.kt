/*
 * A one-column list screen. Once the activity is created, the layout's recycler view gets a
 * vertical grid layout and the injected adapter. Loading is handed to the layout's state view,
 * which is started with the fragment's view model.
 */
package com.dorlevan.baseapp.ui.main.fragment.market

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
class MarketFragment : BaseFragment() {

    /**
     * This is lateinit and is only assigned in onActivityCreated, so loadData throws if it runs
     * before that.
     */
    lateinit var binding: LayoutListBinding

    val viewModel: MarketFragmentViewModel by viewModel()

    val adapter: ItemRVA by inject()

    companion object {
        fun newInstance(): MarketFragment = MarketFragment::class.java.newInstance().apply {
            val bundle = Bundle()
            // Arguments are only attached when something was put into the bundle
            if (!bundle.isEmpty) arguments = bundle
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        binding = getBinding()
        // With a span count of 1 the grid behaves as a plain vertical list.
        binding.recyclerview.setVerticalGridLayoutManager(1)
        binding.recyclerview.adapter = adapter
    }

    override fun loadData() {
        binding.stateview.start(viewModel)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


}
