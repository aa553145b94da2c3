/*
 * Binding for one MoPub native ad row: the root itself is the ad container, and the AdMopub model
 * is only stored, not drawn.
 */
package com.dorlevan.baseapp.databinding;

import android.view.View;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.dorlevan.base.databinding.BaseBinding;
import com.dorlevan.baseapp.data.model.AdMopub;

/** Binding of layout item_ad_mopub (the root is the ad container the adapter fills). */
public class ItemAdMopubBinding extends BaseBinding {
    @NonNull public final FrameLayout ad;

    @Nullable private AdMopub model;

    public ItemAdMopubBinding(@Nullable Object bindingComponent, @NonNull View root) {
        super(bindingComponent, root);
        // The layout's root must be a FrameLayout; any other root makes this cast throw
        // ClassCastException.
        ad = (FrameLayout) root;
    }

    @Nullable public AdMopub getModel() { return model; }

    public void setModel(@Nullable AdMopub model) { this.model = model; }
}
