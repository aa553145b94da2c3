package com.dorlevan.base.databinding;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/** Binding of layout item_paging_progress: the loading row at the end of a paged list. */
public class ItemPagingProgressBinding extends BaseBinding {
    @NonNull public final ProgressBar progress;

    public ItemPagingProgressBinding(@Nullable Object bindingComponent, @NonNull View root) {
        super(bindingComponent, root);
        progress = (ProgressBar) ((ViewGroup) root).getChildAt(0);
    }
}
