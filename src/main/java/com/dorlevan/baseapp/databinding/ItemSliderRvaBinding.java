/*
 * Binding for the slider row: finds an androidx.viewpager ViewPager, not a ViewPager2 as the
 * detail and doubles layouts use. setModel only stores the Slider and changes no view.
 */
package com.dorlevan.baseapp.databinding;

import android.view.View;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;
import com.dorlevan.base.databinding.BaseBinding;
import com.dorlevan.baseapp.data.model.Slider;
import com.sgmobile.pitbullwallpapers.pitbullpictures.americanpitbull.puppy.dogs.funny.cute.wallpapers.images.art.hd.R;

/** Binding of layout item_slider_rva (the adapter sets the pager's adapter itself). */
public class ItemSliderRvaBinding extends BaseBinding {
    @NonNull public final ViewPager viewpager;

    @Nullable private Slider model;

    public ItemSliderRvaBinding(@Nullable Object bindingComponent, @NonNull View root) {
        super(bindingComponent, root);
        viewpager = root.findViewById(R.id.viewpager);
    }

    @Nullable public Slider getModel() { return model; }

    public void setModel(@Nullable Slider model) { this.model = model; }
}
