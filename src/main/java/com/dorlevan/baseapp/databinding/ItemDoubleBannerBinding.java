/*
 * Binding for the row that leads to the doubles list: the root view is the ImageView, and setting
 * a DoubleBanner passes its imageUrl to loadImage, or null when the model is null.
 */
package com.dorlevan.baseapp.databinding;

import android.view.View;
import android.widget.ImageView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.dorlevan.base.databinding.BaseBinding;
import com.dorlevan.baseapp.data.model.DoubleBanner;

/** Binding of layout item_double_banner (the root is the image). */
public class ItemDoubleBannerBinding extends BaseBinding {
    @NonNull public final ImageView image;

    @Nullable private DoubleBanner model;

    public ItemDoubleBannerBinding(@Nullable Object bindingComponent, @NonNull View root) {
        super(bindingComponent, root);
        // The root must be an ImageView, or this cast fails when the binding is built.
        image = (ImageView) root;
    }

    @Nullable public DoubleBanner getModel() { return model; }

    public void setModel(@Nullable DoubleBanner model) {
        this.model = model;
        loadImage(image, model == null ? null : model.getImageUrl());
    }
}
