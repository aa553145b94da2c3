package com.dorlevan.baseapp.databinding;

import android.view.View;
import android.widget.ImageView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.dorlevan.base.databinding.BaseBinding;
import com.dorlevan.baseapp.data.model.Image;
import com.sgmobile.pitbullwallpapers.pitbullpictures.americanpitbull.puppy.dogs.funny.cute.wallpapers.images.art.hd.R;

/** Binding of layout item_detail_image: one page of the detail pager (a ViewPager2 page). */
public class ItemDetailImageBinding extends BaseBinding {
    @NonNull public final ImageView image;
    @NonNull public final ImageView adVideo;

    @Nullable private Image item;

    public ItemDetailImageBinding(@Nullable Object bindingComponent, @NonNull View root) {
        super(bindingComponent, root);
        image = root.findViewById(R.id.image);
        adVideo = root.findViewById(R.id.adVideo);
    }

    @Nullable public Image getItem() { return item; }

    /** Loads the image; the watch-an-ad marker shows while the image is locked (status 1). */
    public void setItem(@Nullable Image item) {
        this.item = item;
        loadImage(image, item == null ? null : item.getImageUrl());
        setVisible(adVideo, item != null && hasStatus(item.getStatus(), 1));
    }
}
