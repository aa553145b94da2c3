/*
 * Binds the main screen layout: the toolbar, tabs, pager, no-ads button and banner frame, plus a
 * MainViewModel reference and an ad flag. setAdEnabled keeps the flag and the visibility of the
 * banner and the no-ads button in step. The constructor calls it with false, so both start hidden
 * until a caller turns ads on.
 */
package com.dorlevan.baseapp.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;
import com.dorlevan.base.databinding.BaseBinding;
import com.dorlevan.baseapp.ui.main.MainViewModel;
import com.google.android.material.tabs.TabLayout;
import com.sgmobile.pitbullwallpapers.pitbullpictures.americanpitbull.puppy.dogs.funny.cute.wallpapers.images.art.hd.R;

/** Binding of layout main_activity. */
public class MainActivityBinding extends BaseBinding {
    @NonNull public final Toolbar toolbar;
    @NonNull public final TabLayout tabs;
    @NonNull public final ViewPager viewPager;
    @NonNull public final Button noAds;
    @NonNull public final FrameLayout banner;

    @Nullable private MainViewModel viewModel;
    private boolean adEnabled;

    public MainActivityBinding(@Nullable Object bindingComponent, @NonNull View root) {
        super(bindingComponent, root);
        toolbar = root.findViewById(R.id.toolbar);
        tabs = root.findViewById(R.id.tabs);
        viewPager = root.findViewById(R.id.viewPager);
        noAds = root.findViewById(R.id.noAds);
        banner = root.findViewById(R.id.banner);
        // Must run after the lookups above, because setAdEnabled touches banner and noAds; called
        // earlier, it would get null views.
        setAdEnabled(false);
    }

    @Nullable public MainViewModel getViewModel() { return viewModel; }

    /**
     * Only stores the reference; nothing in this class reads it to update views.
     */
    public void setViewModel(@Nullable MainViewModel viewModel) { this.viewModel = viewModel; }

    public boolean getAdEnabled() { return adEnabled; }

    /** The banner and the no-ads button are shown only while ads are enabled. */
    public void setAdEnabled(boolean adEnabled) {
        this.adEnabled = adEnabled;
        setVisible(banner, adEnabled);
        setVisible(noAds, adEnabled);
    }
}
