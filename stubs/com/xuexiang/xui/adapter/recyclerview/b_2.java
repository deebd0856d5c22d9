// Stand-in for the XUI UI library's recycler view holder (com.xuexiang.xui.adapter.recyclerview,
// obfuscated name b_2), written for this app's callers. Looked-up views are cached by id.
package com.xuexiang.xui.adapter.recyclerview;

import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class b_2 extends RecyclerView.ViewHolder {
    private final SparseArray<View> views = new SparseArray<>();

    public b_2(View itemView) { super(itemView); }

    @SuppressWarnings("unchecked")
    private <V extends View> V find(int id) {
        View v = views.get(id);
        if (v == null) {
            v = itemView.findViewById(id);
            views.put(id, v);
        }
        return (V) v;
    }

    public ImageView c(int id) { return find(id); }

    public TextView d(int id) { return find(id); }
}
