/*
 * Finds the state view, the recycler list and its fast scroller under a given root once, at
 * construction. It keeps them as final fields for the screens that show a list.
 */
package com.dorlevan.baseapp.databinding;

import android.view.View;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import com.dorlevan.base.databinding.BaseBinding;
import com.dorlevan.base.library.stateview.StateView;
import com.futuremind.recyclerviewfastscroll.FastScroller;
import com.sgmobile.pitbullwallpapers.pitbullpictures.americanpitbull.puppy.dogs.funny.cute.wallpapers.images.art.hd.R;

/** Binding of layout layout_list (also bound on the include in imagelist_activity). */
public class LayoutListBinding extends BaseBinding {
    @NonNull public final StateView stateview;
    @NonNull public final RecyclerView recyclerview;
    @NonNull public final FastScroller fastscroll;

    public LayoutListBinding(@Nullable Object bindingComponent, @NonNull View root) {
        super(bindingComponent, root);
        // findViewById returns null when the id is missing from the root's tree, despite the
        // NonNull mark, so a layout without these ids leaves null fields.
        stateview = root.findViewById(R.id.stateview);
        recyclerview = root.findViewById(R.id.recyclerview);
        fastscroll = root.findViewById(R.id.fastscroll);
    }
}
