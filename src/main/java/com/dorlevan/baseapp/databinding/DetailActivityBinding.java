/*
 * Binding for the detail screen: the constructor looks up eleven views of detail_activity by id
 * and exposes them as final fields. Unlike the item bindings, setViewModel binds nothing to the
 * views; it only keeps the reference for getViewModel.
 */
package com.dorlevan.baseapp.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;
import com.dorlevan.base.databinding.BaseBinding;
import com.dorlevan.baseapp.ui.detail.DetailViewModel;
import com.sgmobile.pitbullwallpapers.pitbullpictures.americanpitbull.puppy.dogs.funny.cute.wallpapers.images.art.hd.R;

/** Binding of layout detail_activity. */
public class DetailActivityBinding extends BaseBinding {
    @NonNull public final ImageView imgBack;
    @NonNull public final ImageView icAdVideo;
    @NonNull public final ImageView tvFavorites;
    @NonNull public final FrameLayout bannerUp;
    @NonNull public final ViewPager2 viewpager;
    @NonNull public final TextView tvDownload;
    @NonNull public final TextView tvShare;
    @NonNull public final TextView tvSet;
    @NonNull public final LinearLayout bottomSheet;
    /**
     * Neither list gets an adapter or layout manager here; both come bare from the layout.
     */
    @NonNull public final RecyclerView recyclerviewTags;
    @NonNull public final RecyclerView recyclerviewSuggested;

    @Nullable private DetailViewModel viewModel;

    /**
     * Each lookup runs once here, so later code reuses the fields instead of searching the view
     * tree again.
     */
    public DetailActivityBinding(@Nullable Object bindingComponent, @NonNull View root) {
        super(bindingComponent, root);
        imgBack = root.findViewById(R.id.imgBack);
        icAdVideo = root.findViewById(R.id.icAdVideo);
        tvFavorites = root.findViewById(R.id.tvFavorites);
        // bannerUp is a FrameLayout container that this binding leaves empty.
        bannerUp = root.findViewById(R.id.bannerUp);
        viewpager = root.findViewById(R.id.viewpager);
        tvDownload = root.findViewById(R.id.tvDownload);
        tvShare = root.findViewById(R.id.tvShare);
        tvSet = root.findViewById(R.id.tvSet);
        bottomSheet = root.findViewById(R.id.bottomSheet);
        recyclerviewTags = root.findViewById(R.id.recyclerviewTags);
        recyclerviewSuggested = root.findViewById(R.id.recyclerviewSuggested);
    }

    @Nullable public DetailViewModel getViewModel() { return viewModel; }

    /**
     * Only stores the model; no view changes and nothing is observed.
     */
    public void setViewModel(@Nullable DetailViewModel viewModel) { this.viewModel = viewModel; }
}
