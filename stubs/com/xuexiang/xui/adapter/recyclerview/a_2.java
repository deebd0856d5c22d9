// Stand-in for the XUI UI library's recycler adapter base (com.xuexiang.xui.adapter.recyclerview,
// obfuscated name a_2), written for this app's callers.
package com.xuexiang.xui.adapter.recyclerview;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class a_2<T> extends RecyclerView.Adapter<b_2> {
    protected final List<T> items = new ArrayList<>();

    /** Layout resource of a row of the given view type. */
    protected abstract int q(int viewType);

    /** Binds item (at position) into holder. */
    protected abstract void f(b_2 holder, int position, T item);

    @Override
    public b_2 onCreateViewHolder(ViewGroup parent, int viewType) {
        return new b_2(LayoutInflater.from(parent.getContext()).inflate(q(viewType), parent, false));
    }

    @Override
    public void onBindViewHolder(b_2 holder, int position) { f(holder, position, items.get(position)); }

    @Override
    public int getItemCount() { return items.size(); }

    /** Replaces the items (null clears them) and redraws. */
    public a_2<T> refresh(Collection<T> newItems) {
        items.clear();
        if (newItems != null) items.addAll(newItems);
        notifyDataSetChanged();
        return this;
    }
}
