/*
 * Binds a list of LayoutItem entries into top_menu_item rows, one row per item, and passes each
 * row tap to the hosting Context as a MenuItemClickListener. The text and divider colours are
 * fixed for the whole adapter and applied at bind time, while the text size comes from each item.
 */
package com.obdara.app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obdara.app.uiconfig.LayoutItem;
import com.obdara.app.views.MenuItemClickListener;
import com.ulang.jjk.R;

import java.util.List;

public class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.MenuViewHolder> {
    private List<LayoutItem> items;
    private MenuItemClickListener listener;
    private String textColor;
    private String backgroundColor;

    /**
     * The context must implement MenuItemClickListener, or the cast throws ClassCastException at
     * construction; the colour strings may be empty or null, which keeps the layout defaults.
     */
    public MenuAdapter(Context context, List<LayoutItem> items,String textColor,String backgroundColor) {
        this.items = items;
        this.listener = (MenuItemClickListener) context;
        this.textColor=textColor;
        this.backgroundColor=backgroundColor;
    }

    @Override
    public void onBindViewHolder(MenuViewHolder holder, int position) {
        final LayoutItem item = items.get(position);
        // The size is a string parsed as a float, so "16" gives 16 scaled pixels; a non-numeric
        // value throws NumberFormatException. When it is empty, the row keeps whatever size the
        // reused view already had.
        if (!TextUtils.isEmpty(item.getTextSize())) {
            holder.textView.setTextSize(Float.parseFloat(item.getTextSize()));
        }
        if (!TextUtils.isEmpty(textColor)) {
            holder.textView.setTextColor(Color.parseColor(textColor));
        }
        holder.textView.setGravity(Gravity.CENTER);
        holder.textView.setText(item.getText());

        // The click handler captures this position's item, so rebinding a reused holder replaces
        // it with the new row's item.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.menuItemClick(item);
                }
            }
        });

        // backgroundColor is applied only to the divider view, not the row, and must be a form
        // Color.parseColor accepts, such as "#FF0000".
        if (!TextUtils.isEmpty(backgroundColor)){
            holder.divider.setBackgroundColor(Color.parseColor(backgroundColor));
        }
    }

    @Override
    public MenuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.top_menu_item, parent, false);
        return new MenuViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so the list shows nothing instead of failing.
        return items == null ? 0 : items.size();
    }


    static class MenuViewHolder extends RecyclerView.ViewHolder {
        TextView textView;
        View divider;
        View container;

        public MenuViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.text);
            divider=itemView.findViewById(R.id.ivDivider);
            container=itemView.findViewById(R.id.rlView);
        }
    }
}
