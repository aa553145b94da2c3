/*
 * Binding for one recommended app row: setting a Recommended writes its name into the text view
 * and passes its iconUrl to loadImage, both null for a null model. packageName is not read here.
 */
package com.dorlevan.baseapp.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.dorlevan.base.databinding.BaseBinding;
import com.dorlevan.baseapp.data.model.Recommended;
import com.sgmobile.pitbullwallpapers.pitbullpictures.americanpitbull.puppy.dogs.funny.cute.wallpapers.images.art.hd.R;

/** Binding of layout item_market: one recommended app (icon + name). */
public class ItemMarketBinding extends BaseBinding {
    @NonNull public final ImageView icon;
    @NonNull public final TextView name;

    @Nullable private Recommended model;

    public ItemMarketBinding(@Nullable Object bindingComponent, @NonNull View root) {
        super(bindingComponent, root);
        icon = root.findViewById(R.id.icon);
        name = root.findViewById(R.id.name);
    }

    /**
     * Returns the last Recommended passed to setModel, or null before any.
     */
    @Nullable public Recommended getModel() { return model; }

    public void setModel(@Nullable Recommended model) {
        this.model = model;
        setText(name, model == null ? null : model.getName());
        loadImage(icon, model == null ? null : model.getIconUrl());
    }
}
