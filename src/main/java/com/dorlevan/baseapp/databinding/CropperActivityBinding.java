/*
 * Binding for the crop screen: finds the crop view and the button by id when built, and keeps the
 * Image it is given. Setting the Image passes its imageUrl to loadImage for the crop view, or null
 * when there is no Image.
 */
package com.dorlevan.baseapp.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.dorlevan.base.databinding.BaseBinding;
import com.dorlevan.baseapp.data.model.Image;
import com.sgmobile.pitbullwallpapers.pitbullpictures.americanpitbull.puppy.dogs.funny.cute.wallpapers.images.art.hd.R;

/** Binding of layout cropper_activity. */
public class CropperActivityBinding extends BaseBinding {
    @NonNull public final ImageView cropView;
    @NonNull public final Button fab;

    @Nullable private Image item;

    public CropperActivityBinding(@Nullable Object bindingComponent, @NonNull View root) {
        super(bindingComponent, root);
        cropView = root.findViewById(R.id.cropView);
        fab = root.findViewById(R.id.fab);
    }

    /**
     * Returns the Image last passed to setItem, or null before any.
     */
    @Nullable public Image getItem() { return item; }

    /** Shows the image (centre-cropped to the view, as the layout's scaleType says). */
    public void setItem(@Nullable Image item) {
        this.item = item;
        loadImage(cropView, item == null ? null : item.getImageUrl());
    }
}
