/*
 * Turns a layout id into the binding object for a view that has just been inflated or set as
 * content. DataBindingUtil calls getDataBinder with the layout id it was given. The single-view
 * overload tests that id against each known layout in turn and builds the matching binding from
 * the component and the root view. Layouts of both the base library and the app are listed here,
 * so any layout inflated through BaseActivity, BaseFragment or RVAdapter.getViewFromLayout needs a
 * line. The other three overrides give nothing back.
 */
package androidx.databinding;

import android.view.View;
import com.dorlevan.base.databinding.ItemPagingProgressBinding;
import com.dorlevan.baseapp.databinding.CropperActivityBinding;
import com.dorlevan.baseapp.databinding.DetailActivityBinding;
import com.dorlevan.baseapp.databinding.DoublesFragmentBinding;
import com.dorlevan.baseapp.databinding.ImagelistActivityBinding;
import com.dorlevan.baseapp.databinding.ItemAdAdmobBinding;
import com.dorlevan.baseapp.databinding.ItemAdMopubBinding;
import com.dorlevan.baseapp.databinding.ItemCategoryBinding;
import com.dorlevan.baseapp.databinding.ItemDetailImageBinding;
import com.dorlevan.baseapp.databinding.ItemDoubleBannerBinding;
import com.dorlevan.baseapp.databinding.ItemDoubleImageBinding;
import com.dorlevan.baseapp.databinding.ItemFeaturedVpaBinding;
import com.dorlevan.baseapp.databinding.ItemImageBinding;
import com.dorlevan.baseapp.databinding.ItemMarketBinding;
import com.dorlevan.baseapp.databinding.ItemSliderRvaBinding;
import com.dorlevan.baseapp.databinding.ItemTagBinding;
import com.dorlevan.baseapp.databinding.LayoutListBinding;
import com.dorlevan.baseapp.databinding.LayoutRatingDialogBinding;
import com.dorlevan.baseapp.databinding.MainActivityBinding;
import com.dorlevan.baseapp.databinding.SplashActivityBinding;
import com.sgmobile.pitbullwallpapers.pitbullpictures.americanpitbull.puppy.dogs.funny.cute.wallpapers.images.art.hd.R;

/**
 * DataBindingUtil instantiates exactly this class name; the data binding compiler normally
 * generates it. Maps each layout to its hand-written binding (null for any other layout).
 */
public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * Each line compares with == and the first match returns; ids match at most one line because
     * each layout has its own id.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        if (layoutId == R.layout.main_activity) return new MainActivityBinding(component, view);
        if (layoutId == R.layout.layout_rating_dialog) return new LayoutRatingDialogBinding(component, view);
        if (layoutId == R.layout.layout_list) return new LayoutListBinding(component, view);
        if (layoutId == R.layout.imagelist_activity) return new ImagelistActivityBinding(component, view);
        if (layoutId == R.layout.detail_activity) return new DetailActivityBinding(component, view);
        if (layoutId == R.layout.doubles_fragment) return new DoublesFragmentBinding(component, view);
        if (layoutId == R.layout.cropper_activity) return new CropperActivityBinding(component, view);
        if (layoutId == R.layout.splash_activity) return new SplashActivityBinding(component, view);
        if (layoutId == R.layout.item_image) return new ItemImageBinding(component, view);
        if (layoutId == R.layout.item_category) return new ItemCategoryBinding(component, view);
        if (layoutId == R.layout.item_market) return new ItemMarketBinding(component, view);
        if (layoutId == R.layout.item_double_banner) return new ItemDoubleBannerBinding(component, view);
        if (layoutId == R.layout.item_ad_admob) return new ItemAdAdmobBinding(component, view);
        if (layoutId == R.layout.item_ad_mopub) return new ItemAdMopubBinding(component, view);
        if (layoutId == R.layout.item_slider_rva) return new ItemSliderRvaBinding(component, view);
        if (layoutId == R.layout.item_featured_vpa) return new ItemFeaturedVpaBinding(component, view);
        if (layoutId == R.layout.item_double_image) return new ItemDoubleImageBinding(component, view);
        if (layoutId == R.layout.item_detail_image) return new ItemDetailImageBinding(component, view);
        if (layoutId == R.layout.item_tag) return new ItemTagBinding(component, view);
        if (layoutId == R.layout.item_paging_progress) return new ItemPagingProgressBinding(component, view);
        // A layout missing above ends here, so DataBindingUtil gets no binding for it:
        // BaseActivity then keeps a null binding, and the inflate calls in BaseFragment and
        // RVAdapter hand back null.
        return null;
    }

    /**
     * Layouts with several root views, such as a merge root, are not supported; any such layout
     * gets null.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) { return null; }

    /**
     * Returns 0 for every tag, so no layout can be found from a view's tag alone; bindings come
     * only from calls that pass the layout id.
     */
    @Override public int getLayoutId(String tag) { return 0; }

    /**
     * No binding variable id has a name; BaseBinding.setVariable accepts none either.
     */
    @Override public String convertBrIdToString(int id) { return null; }
}
