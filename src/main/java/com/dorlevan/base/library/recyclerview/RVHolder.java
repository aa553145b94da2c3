package com.dorlevan.base.library.recyclerview;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import java.util.List;

/** A row view with its binding; the adapter hands it the whole list and its position. */
public abstract class RVHolder<T extends RVModel, B extends ViewDataBinding> extends RecyclerView.ViewHolder {
    public final B binding;

    public RVHolder(B binding) {
        super(binding.getRoot());
        this.binding = binding;
    }

    public abstract void setDataOnView(List<T> modelList, int position, RVListener listener);
}
