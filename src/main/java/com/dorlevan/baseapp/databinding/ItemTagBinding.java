/*
 * Holds the item_tag layout, whose root view is itself the text view, and an optional Tag. Setting
 * the tag stores it and writes its name into that text, or null when the tag is null.
 */
package com.dorlevan.baseapp.databinding;

import android.view.View;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.dorlevan.base.databinding.BaseBinding;
import com.dorlevan.baseapp.data.model.Tag;

/** Binding of layout item_tag (the root is the tag's text). */
public class ItemTagBinding extends BaseBinding {
    @NonNull public final TextView name;

    @Nullable private Tag model;

    public ItemTagBinding(@Nullable Object bindingComponent, @NonNull View root) {
        super(bindingComponent, root);
        // The cast assumes the layout's root is a TextView; any other root throws
        // ClassCastException when the binding is built.
        name = (TextView) root;
    }

    @Nullable public Tag getModel() { return model; }

    public void setModel(@Nullable Tag model) {
        this.model = model;
        setText(name, model == null ? null : model.getName());
    }
}
