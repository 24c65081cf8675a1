/*
 * Shows order tabs in a RecyclerView, highlights one selected tab and reports taps to an
 * OnTabClickListener. setData replaces the list and setSelectedTab moves the highlight, and each
 * triggers a full rebind. A click only notifies the listener; the highlight changes only when
 * setSelectedTab is called.
 */
package com.elvelin.framework.order_new.list;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selberix.b2bapp.R;

import java.util.List;

public class OrderTabsAdapter extends RecyclerView.Adapter<OrderTabsAdapter.OrderTabVH> {
    public List<OrderTab> tabs;
    public OrderTab selectedTab;

    OnTabClickListener listener;

    public interface OnTabClickListener {
        void onTabClick(OrderTab tab);
    }

    public OrderTabsAdapter(OnTabClickListener listener) {
        this.listener = listener;
    }

    @Override
    public OrderTabVH onCreateViewHolder(ViewGroup parent, int viewType) {
        return new OrderTabVH(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order_tab, parent, false));
    }

    @Override
    public void onBindViewHolder(OrderTabVH holder, int position) {
        OrderTab tab = tabs.get(position);
        holder.name.setText(tab.name);
        // Selection is compared by reference, so a different OrderTab object with the same key and
        // name is not highlighted.
        holder.name.setTextColor(tab == selectedTab ? 0xFF2978CC : 0xFF666666);
        holder.indicator.setVisibility(tab == selectedTab ? View.VISIBLE : View.GONE);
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
        // A null list is shown as zero tabs.
        return tabs == null ? 0 : tabs.size();
    }

    public void setData(List<OrderTab> tabs) {
        this.tabs = tabs;
        notifyDataSetChanged();
    }

    public void setSelectedTab(OrderTab selectedTab) {
        // Passing the already selected tab skips the rebind.
        if (this.selectedTab != selectedTab) {
            this.selectedTab = selectedTab;
            notifyDataSetChanged();
        }
    }

    public class OrderTabVH extends RecyclerView.ViewHolder {
        @BindView(R.id.name)
        TextView name;
        @BindView(R.id.indicator)
        View indicator;

        public OrderTabVH(View view) {
            super(view);
            ButterKnife.bind(this, view);
            // split the parent's width evenly among the tabs
            view.post(new Runnable() {
                @Override
                public void run() {
                    ViewGroup.LayoutParams params = view.getLayoutParams();
                    params.width = ((ViewGroup)(view.getParent())).getWidth() / getItemCount();
                    view.setLayoutParams(params);
                }
            });
        }
    }
}
