/*
 * Lists nearby stores in a RecyclerView, each row showing a name, an address and a check image.
 * setData replaces the store list and the checked store together and redraws every row. A tap
 * passes that row's store to the OnItemClickListener.
 */
package com.elvelin.framework.good.detail_v3;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvelin.framework.good.detail_v3.data.NearbyStore;
import com.elvelin.framework.good.detail_v3.data.NearbyStoreData;
import com.selberix.b2bapp.R;

import java.util.List;

class GoodDetailV3NearbyShopsAdapter extends RecyclerView.Adapter<GoodDetailV3NearbyShopsAdapter.GoodDetailV3AddressVH> {

    public List<NearbyStore> stores;
    OnItemClickListener listener;
    public NearbyStore checkedStore;

    public static class GoodDetailV3AddressVH extends RecyclerView.ViewHolder {
        @BindView(R.id.tv)
        TextView tv;
        @BindView(R.id.address)
        TextView address;
        @BindView(R.id.check)
        ImageView check;

        public GoodDetailV3AddressVH(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public GoodDetailV3NearbyShopsAdapter(OnItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public GoodDetailV3AddressVH onCreateViewHolder(@NonNull ViewGroup p, int vt) {
        return new GoodDetailV3AddressVH(LayoutInflater.from(p.getContext()).inflate(R.layout.item_good_detail_v3_neabyshop_dialog, p, false));
    }

    @Override
    public void onBindViewHolder(@NonNull GoodDetailV3AddressVH h, int i) {
        // setData must already have supplied a list; getItemCount keeps i within its size.
        final NearbyStore store = stores.get(i);

        h.tv.setText(store.name);
        h.address.setText(store.address);
        // The check image uses reference equality, so checkedStore must be the same object as an
        // entry in stores, not just an equal copy, for its row to be marked.
        h.check.setImageResource(store == checkedStore ? R.drawable.closehuabeiz : R.drawable.closehuabei10);

        // A new listener is set on each bind so the captured store matches what the recycled row
        // now shows.
        h.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onItemClick(store);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null stores list, before setData or after null data, gives zero rows.
        return stores == null ? 0 : stores.size();
    }

    public void setData(NearbyStoreData data) {
        stores = data == null ? null : data.stores;
        checkedStore = data != null ? data.checkedStore : null;
        notifyDataSetChanged();
    }

    public interface OnItemClickListener {
        void onItemClick(NearbyStore store);
    }
}
