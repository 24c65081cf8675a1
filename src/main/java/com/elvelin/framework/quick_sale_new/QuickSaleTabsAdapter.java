/*
 * Shows the sale time slots as tabs, each with its start time and status text, and highlights the
 * tab held in selectedTab. Clicks are only passed on to OnTabClickListener. The highlight changes
 * only when setSelectedTab is called, which redraws every row.
 */
package com.elvelin.framework.quick_sale_new;

import android.graphics.PorterDuff;
import android.graphics.drawable.PaintDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selberix.b2bapp.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class QuickSaleTabsAdapter extends RecyclerView.Adapter<QuickSaleTabsAdapter.QuickSaleTabVH> {
    OnTabClickListener listener;
    public List<QuickSaleTab> tabs;
    /**
     * Matched by reference in onBindViewHolder, so it must be the very object held in tabs; an
     * equal copy highlights nothing.
     */
    public QuickSaleTab selectedTab;
    SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.CHINA);

    public QuickSaleTabsAdapter(OnTabClickListener listener) {
        this.listener = listener;
    }

    @Override
    public QuickSaleTabVH onCreateViewHolder(ViewGroup parent, int viewType) {
        return new QuickSaleTabVH(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_quick_sale_tab, parent, false));
    }

    @Override
    public void onBindViewHolder(QuickSaleTabVH holder, int position) {
        final QuickSaleTab tab = tabs.get(position);
        holder.time.setText(sdf.format(new Date(tab.beginTime)));
        // Unselected text uses 0x66 alpha, which is about 40 percent opaque white.
        holder.time.setTextColor(tab == selectedTab ? 0xFFFFFFFF : 0x66FFFFFF);

        holder.info.setText(tab.statusText);
        holder.info.setTextColor(tab == selectedTab ? 0xFFFC5934 : 0x66FFFFFF);
        if (tab == selectedTab) {
            PaintDrawable paintDrawable = new PaintDrawable();
            // A colour filter of -1 (opaque white) in SRC mode paints the pill white behind the
            // orange-red status text.
            paintDrawable.setColorFilter(-1, PorterDuff.Mode.SRC);
            int height = holder.info.getLayoutParams().height;
            // Half the fixed height rounds the ends into a pill.
            paintDrawable.setCornerRadius(height / 2);
            holder.info.setBackground(paintDrawable);
        } else {
            // Cleared explicitly because a recycled holder may still carry the selected
            // background.
            holder.info.setBackground(null);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onTabClick(tab);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return tabs == null ? 0 : tabs.size();
    }

    public void setData(List<QuickSaleTab> tabs) {
        this.tabs = tabs;
        notifyDataSetChanged();
    }

    public void setSelectedTab(QuickSaleTab selectedTab) {
        this.selectedTab = selectedTab;
        // Redraws all rows since both the old and the new selection change appearance.
        notifyDataSetChanged();
    }

    public static class QuickSaleTabVH extends RecyclerView.ViewHolder {
        @BindView(android.support.v4.R.id.time)
        TextView time;
        @BindView(android.support.v4.R.id.info)
        TextView info;

        public QuickSaleTabVH(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public interface OnTabClickListener {
        void onTabClick(QuickSaleTab tab);
    }

}
