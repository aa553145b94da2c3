/*
 * Binding for one slider page: the root is cast to the ImageView, and setting an Image passes its
 * imageUrl to loadImage, or null for a null Image. Only imageUrl is read; status and favorited
 * play no part here.
 */
package com.dorlevan.baseapp.databinding;

import android.view.View;
import android.widget.ImageView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.dorlevan.base.databinding.BaseBinding;
import com.dorlevan.baseapp.data.model.Image;

/** Binding of layout item_featured_vpa: one slider page (the root is the image). */
public class ItemFeaturedVpaBinding extends BaseBinding {
    @NonNull public final ImageView image;

    @Nullable private Image model;

    public ItemFeaturedVpaBinding(@Nullable Object bindingComponent, @NonNull View root) {
        super(bindingComponent, root);
        image = (ImageView) root;
    }

    @Nullable public Image getModel() { return model; }

    public void setModel(@Nullable Image model) {
        this.model = model;
        loadImage(image, model == null ? null : model.getImageUrl());
    }
}
