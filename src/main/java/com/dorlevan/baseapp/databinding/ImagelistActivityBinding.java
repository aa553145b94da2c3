/*
 * Binding for the image list screen: finds the back button, toolbar title, market button and
 * banner container by id, and wraps the included layout in its own binding.
 */
package com.dorlevan.baseapp.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.dorlevan.base.databinding.BaseBinding;
import com.sgmobile.pitbullwallpapers.pitbullpictures.americanpitbull.puppy.dogs.funny.cute.wallpapers.images.art.hd.R;

/** Binding of layout imagelist_activity; {@link #content} binds the included layout_list. */
public class ImagelistActivityBinding extends BaseBinding {
    @NonNull public final LayoutListBinding content;
    @NonNull public final ImageView imgBack;
    @NonNull public final TextView toolbarTitle;
    @NonNull public final Button market;
    @NonNull public final FrameLayout banner;

    public ImagelistActivityBinding(@Nullable Object bindingComponent, @NonNull View root) {
        super(bindingComponent, root);
        // The included layout is found by its include id and handed, with the same binding
        // component, to LayoutListBinding, which looks up its own views under that root.
        content = new LayoutListBinding(bindingComponent, root.findViewById(R.id.content));
        imgBack = root.findViewById(R.id.imgBack);
        toolbarTitle = root.findViewById(R.id.toolbarTitle);
        market = root.findViewById(R.id.market);
        banner = root.findViewById(R.id.banner);
    }
}
