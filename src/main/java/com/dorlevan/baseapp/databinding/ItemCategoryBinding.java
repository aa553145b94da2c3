/*
 * Binding for one tag tile: setting a Tag writes its name into the text view and passes its
 * imageUrl to loadImage. A null Tag passes null to both calls.
 */
package com.dorlevan.baseapp.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.dorlevan.base.databinding.BaseBinding;
import com.dorlevan.baseapp.data.model.Tag;
import com.sgmobile.pitbullwallpapers.pitbullpictures.americanpitbull.puppy.dogs.funny.cute.wallpapers.images.art.hd.R;

/** Binding of layout item_category: a tag tile (image + name). */
public class ItemCategoryBinding extends BaseBinding {
    @NonNull public final ImageView image;
    @NonNull public final TextView name;

    @Nullable private Tag model;

    public ItemCategoryBinding(@Nullable Object bindingComponent, @NonNull View root) {
        super(bindingComponent, root);
        image = root.findViewById(R.id.image);
        name = root.findViewById(R.id.name);
    }

    @Nullable public Tag getModel() { return model; }

    public void setModel(@Nullable Tag model) {
        this.model = model;
        // A Tag's name is its primary key, so the label shown is also the row's key.
        setText(name, model == null ? null : model.getName());
        loadImage(image, model == null ? null : model.getImageUrl());
    }
}
