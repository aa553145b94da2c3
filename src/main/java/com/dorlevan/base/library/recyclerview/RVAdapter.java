/*
 * Keeps a private copy of the rows and, on bind, gives each holder the whole list, its position
 * and the listener. setList copies and redraws everything, while replace diffs old rows against
 * new and dispatches only the differences. getList exposes the live list for callers that edit it
 * in place and notify themselves.
 */
package com.dorlevan.base.library.recyclerview;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;
import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over RVModel rows. replace() applies the change through DiffUtil (rows match by
 * areItemsSame) unless disableDiffUtil() was called; setList() redraws everything.
 */
public abstract class RVAdapter<T extends RVModel> extends RecyclerView.Adapter<RVHolder<T, ?>> {
    private List<T> list = new ArrayList<>();
    private RVListener listener;
    private boolean isDiffUtilEnabled = true;

    public RVAdapter() {
    }

    public RVAdapter(List<T> list, RVListener listener) {
        // A given list is copied, so later edits to the caller's list don't reach the adapter;
        // null keeps the empty list.
        if (list != null) this.list = new ArrayList<>(list);
        this.listener = listener;
    }

    /**
     * Returns the internal list itself; whoever changes it must call the matching notify method.
     */
    public List<T> getList() {
        return list;
    }

    public void setList(List<T> list) {
        this.list = list == null ? new ArrayList<>() : new ArrayList<>(list);
        notifyDataSetChanged();
    }

    public void replace(List<? extends T> newList) {
        if (!isDiffUtilEnabled) {
            setList(newList == null ? null : new ArrayList<T>(newList));
            return;
        }
        final List<T> oldList = list;
        final List<T> next = newList == null ? new ArrayList<>() : new ArrayList<>(newList);
        DiffUtil.DiffResult result = DiffUtil.calculateDiff(new DiffUtil.Callback() {
            @Override public int getOldListSize() { return oldList.size(); }
            @Override public int getNewListSize() { return next.size(); }
            @Override public boolean areItemsTheSame(int o, int n) { return areItemsSame(oldList.get(o), next.get(n)); }
            // Never true, so every row that areItemsSame matches is dispatched as changed and
            // rebound: old [A, B] against new [B, C] removes A, rebinds B and inserts C.
            @Override public boolean areContentsTheSame(int o, int n) { return false; }
        });
        // Swapped in before dispatching, so the RecyclerView reads the new size and rows while it
        // applies the updates.
        list = next;
        result.dispatchUpdatesTo(this);
    }

    public void disableDiffUtil() {
        isDiffUtilEnabled = false;
    }

    public RVListener getListener() {
        return listener;
    }

    public void setListener(RVListener listener) {
        this.listener = listener;
    }

    public boolean areItemsSame(T oldItem, T newItem) {
        return oldItem.equals(newItem);
    }

    public boolean isDisplayLoadingRow() {
        return false;
    }

    public void displayLoadingRow(boolean displayLoadingRow) {
    }

    /**
     * Out-of-range positions, -1 included, give null instead of throwing.
     */
    public T getItem(int position) {
        return position >= 0 && position < list.size() ? list.get(position) : null;
    }

    public <B extends ViewDataBinding> B getViewFromLayout(ViewGroup parent, int layout) {
        return DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), layout, parent, false);
    }

    @Override
    public void onBindViewHolder(@NonNull RVHolder<T, ?> holder, int position) {
        holder.setDataOnView(list, position, listener);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
