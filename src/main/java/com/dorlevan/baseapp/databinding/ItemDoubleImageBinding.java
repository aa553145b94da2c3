/*
 * Binding for one page of paired wallpapers: finds the home and lock image views, the lock icon
 * and a button, then fills them from an Image when one is set.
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

/** Binding of layout item_double_image: a home + lock wallpaper pair (a ViewPager2 page). */
public class ItemDoubleImageBinding extends BaseBinding {
    @NonNull public final ImageView ivDoubleHome;
    @NonNull public final ImageView ivDoubleLock;
    @NonNull public final ImageView lock;
    /**
     * The button is only found here; nothing in this binding attaches a click to it.
     */
    @NonNull public final Button fab;

    @Nullable private Image model;

    public ItemDoubleImageBinding(@Nullable Object bindingComponent, @NonNull View root) {
        super(bindingComponent, root);
        ivDoubleHome = root.findViewById(R.id.ivDoubleHome);
        ivDoubleLock = root.findViewById(R.id.ivDoubleLock);
        lock = root.findViewById(R.id.lock);
        fab = root.findViewById(R.id.fab);
    }

    /**
     * Returns the Image last passed to setModel, or null before any.
     */
    @Nullable public Image getModel() { return model; }

    /** Loads imageUrl (home) and lockImageUrl (lock); the lock icon shows for status 3. */
    public void setModel(@Nullable Image model) {
        this.model = model;
        loadImage(ivDoubleHome, model == null ? null : model.getImageUrl());
        loadImage(ivDoubleLock, model == null ? null : model.getLockImageUrl());
        // A null model sends null to both loadImage calls and false to setVisible.
        setVisible(lock, model != null && hasStatus(model.getStatus(), 3));
    }
}
