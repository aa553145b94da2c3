package com.dorlevan.base.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import com.bumptech.glide.Glide;

/**
 * Shared base of the hand-written bindings (the data binding compiler cannot run here). A subclass
 * finds its views in its constructor; its variables are plain getter/setter pairs whose setters
 * apply the value to the views at once, so nothing is left for executeBindings().
 */
public abstract class BaseBinding extends ViewDataBinding {

    protected BaseBinding(@Nullable Object bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        setRootTag(root);
    }

    /** Loads {@code url} into {@code view} with Glide; a null or empty url clears the view. */
    protected static void loadImage(@NonNull ImageView view, @Nullable String url) {
        if (url == null || url.isEmpty()) {
            Glide.with(view).clear(view);
            view.setImageDrawable(null);
        } else {
            Glide.with(view).load(url).into(view);
        }
    }

    protected static void setText(@NonNull TextView view, @Nullable CharSequence text) {
        view.setText(text);
    }

    protected static void setVisible(@NonNull View view, boolean visible) {
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /** True when {@code status} (an Image status, possibly null) equals {@code value}. */
    protected static boolean hasStatus(@Nullable Integer status, int value) {
        return status != null && status == value;
    }

    @Override public boolean setVariable(int variableId, @Nullable Object variable) { return false; }
    @Override protected boolean onFieldChange(int localFieldId, Object object, int fieldId) { return false; }
    @Override public void invalidateAll() { }
    @Override public boolean hasPendingBindings() { return false; }
    @Override protected void executeBindings() { }
}
