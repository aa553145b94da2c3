package com.dorlevan.baseapp.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.dorlevan.base.databinding.BaseBinding;
import com.dorlevan.baseapp.data.model.AdAdmob;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.sgmobile.pitbullwallpapers.pitbullpictures.americanpitbull.puppy.dogs.funny.cute.wallpapers.images.art.hd.R;

/** Binding of layout item_ad_admob: a native ad view (headline) and a banner container. */
public class ItemAdAdmobBinding extends BaseBinding {
    @NonNull public final UnifiedNativeAdView nativeAd;
    @NonNull public final TextView headline;
    @NonNull public final FrameLayout ad;

    @Nullable private AdAdmob model;

    public ItemAdAdmobBinding(@Nullable Object bindingComponent, @NonNull View root) {
        super(bindingComponent, root);
        nativeAd = root.findViewById(R.id.nativeAd);
        headline = root.findViewById(R.id.headline);
        ad = root.findViewById(R.id.ad);
    }

    @Nullable public AdAdmob getModel() { return model; }

    /**
     * Fills the headline and registers it as the ad's headline view; the caller then hands the ad
     * to {@link #nativeAd} (setNativeAd).
     */
    public void setModel(@Nullable AdAdmob model) {
        this.model = model;
        UnifiedNativeAd data = model == null ? null : model.getNativeAd();
        setText(headline, data == null ? null : data.getHeadline());
        if (data != null) nativeAd.setHeadlineView(headline);
    }
}
