/*
 * Shows a list of delivery addresses in a RecyclerView and marks the selected one. setData() takes
 * an AddressSelection and copies its address list and selected entry into the adapter, then
 * redraws every row. Each row reports a tap to the OnItemClickListener that was given to the
 * constructor.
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

import com.elvelin.framework.good.detail_v3.data.AddressSelection;
import com.elvelin.framework.pickshopping.entity.AddressEntity;
import com.selberix.b2bapp.R;

import java.util.List;

class GoodDetailV3AddressAdapter extends RecyclerView.Adapter<GoodDetailV3AddressAdapter.GoodDetailV3AddressVH> {
    /**
     * These rows come from the last setData() call; the list is null before the first call or
     * after a null selection.
     */
    List<AddressEntity> addresses;
    /**
     * The highlighted entry is compared by reference, so it must be the very same object that
     * appears in addresses.
     */
    AddressEntity checkedAddress;
    /**
     * The listener may be null, in which case taps are ignored.
     */
    OnItemClickListener listener;

    public GoodDetailV3AddressAdapter(OnItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public GoodDetailV3AddressVH onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new GoodDetailV3AddressVH(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_good_detail_v3_address_dialog, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull GoodDetailV3AddressVH goodDetailV3AddressVH, int i) {
        final AddressEntity address = addresses.get(i);
        // Identity comparison with ==: only the row holding the exact selected instance gets the
        // first drawable; an equal but distinct object is shown as unselected.
        goodDetailV3AddressVH.img.setImageResource(address == checkedAddress ? R.drawable.map2_1 : R.drawable.map2);
        goodDetailV3AddressVH.tv.setText(address.getCompleteAddress());
        // The check icon follows the same identity rule as the image above it.
        goodDetailV3AddressVH.check.setImageResource(address == checkedAddress ? R.drawable.closehuabeiz : R.drawable.closehuabei10);

        // A new listener is set on each bind, and it captures this row's address, so a recycled
        // view always reports the entry it currently shows.
        goodDetailV3AddressVH.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null){
                    listener.onItemClick(address);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView can ask for the count before setData()
        // has been called.
        return addresses == null ? 0 : addresses.size();
    }

    public void setData(AddressSelection addressSelection) {
        // A null selection clears both fields together, which leaves zero rows and no highlight.
        addresses = addressSelection == null ? null : addressSelection.addresses;
        checkedAddress = addressSelection == null ? null : addressSelection.selectedAddress;
        // Every row is rebound, because the change in the selected entry can affect any row.
        notifyDataSetChanged();
    }

    public static class GoodDetailV3AddressVH extends RecyclerView.ViewHolder {
        @BindView(R.id.img)
        ImageView img;
        @BindView(R.id.tv)
        TextView tv;
        @BindView(R.id.check)
        ImageView check;

        public GoodDetailV3AddressVH(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(AddressEntity address);
    }
}
