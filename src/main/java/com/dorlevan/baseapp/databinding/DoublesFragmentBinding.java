/*
 * Binding for the doubles screen: finds the pager, a progress bar and an empty-state text by id.
 * It holds no model, so showing loading, pages or the empty text is left to the code that owns the
 * binding.
 */
package com.dorlevan.baseapp.databinding;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager2.widget.ViewPager2;
import com.dorlevan.base.databinding.BaseBinding;
import com.sgmobile.pitbullwallpapers.pitbullpictures.americanpitbull.puppy.dogs.funny.cute.wallpapers.images.art.hd.R;

/** Binding of layout doubles_fragment. */
public class DoublesFragmentBinding extends BaseBinding {
    @NonNull public final ViewPager2 viewpager;
    @NonNull public final ProgressBar loading;
    @NonNull public final TextView empty;

    public DoublesFragmentBinding(@Nullable Object bindingComponent, @NonNull View root) {
        super(bindingComponent, root);
        viewpager = root.findViewById(R.id.viewpager);
        loading = root.findViewById(R.id.loading);
        empty = root.findViewById(R.id.empty);
    }
}
