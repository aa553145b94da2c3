/*
 * Binding for one grid cell: the root FrameLayout, the picture, the locked marker and a like
 * button. Setting an Image updates the picture, the like and the marker from imageUrl, favorited
 * and status.
 */
package com.dorlevan.baseapp.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.dorlevan.base.databinding.BaseBinding;
import com.dorlevan.baseapp.data.model.Image;
import com.like.LikeButton;
import com.sgmobile.pitbullwallpapers.pitbullpictures.americanpitbull.puppy.dogs.funny.cute.wallpapers.images.art.hd.R;

/** Binding of layout item_image: one cell of an image grid. */
public class ItemImageBinding extends BaseBinding {
    @NonNull public final FrameLayout rlImage;
    @NonNull public final ImageView image;
    @NonNull public final ImageView locked;
    @NonNull public final LikeButton likeSave;

    @Nullable private Image model;

    public ItemImageBinding(@Nullable Object bindingComponent, @NonNull View root) {
        super(bindingComponent, root);
        // The root doubles as rlImage, so the layout's root must be a FrameLayout or this cast
        // throws.
        rlImage = (FrameLayout) root;
        image = root.findViewById(R.id.image);
        locked = root.findViewById(R.id.locked);
        likeSave = root.findViewById(R.id.likeSave);
    }

    @Nullable public Image getModel() { return model; }

    /** Loads the image, sets the like state from favorited and shows the ad marker for status 1. */
    public void setModel(@Nullable Image model) {
        this.model = model;
        loadImage(image, model == null ? null : model.getImageUrl());
        // Boolean.TRUE.equals treats a null favorited like false, so only an explicit true shows
        // the like.
        likeSave.setLiked(model != null && Boolean.TRUE.equals(model.getFavorited()));
        setVisible(locked, model != null && hasStatus(model.getStatus(), 1));
    }
}
