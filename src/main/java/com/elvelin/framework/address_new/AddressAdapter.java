/*
 * Shows address entities in a RecyclerView, one row per entry, and reports row taps to a listener.
 * setData replaces the list and the selected id and redraws every row; until it is called the list
 * is null and the count is zero. Each bound row shows the name with the mobile, the full address,
 * and a default badge. In select mode it also shows an indicator whose image marks the selected
 * id. Tapping a row reports its id only in select mode, while tapping edit reports the entity
 * whenever a listener is set.
 */
package com.elvelin.framework.address_new;

import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvelin.framework.pickshopping.entity.AddressEntity;
import com.elvelin.framework.util.StringUtils;
import com.selberix.b2bapp.R;

import java.util.List;

public class AddressAdapter extends RecyclerView.Adapter<AddressAdapter.AddressVH> {
    List<AddressEntity> addresses;
    Long selectedAddressId;

    OnAddressSelectedListener listener;
    boolean selectMode;

    public interface OnAddressSelectedListener {
        void onAddressSelected(Long addressId);

        void onEditAddress(AddressEntity addressId);
    }


    public AddressAdapter(OnAddressSelectedListener listener, boolean selectMode) {
        this.listener = listener;
        this.selectMode = selectMode;
    }

    @NonNull
    @Override
    public AddressVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AddressVH(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_address, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull AddressVH holder, int position) {
        final AddressEntity entity = addresses.get(position);
        holder.indicator.setVisibility(selectMode ? View.VISIBLE : View.GONE);
        // A null selected id is compared as 0, so no row is marked unless an entity's id is 0;
        // with a selected id of 12, only the row whose id is 12 gets the first image.
        holder.indicator.setImageResource(entity.id == (selectedAddressId == null ? 0 : selectedAddressId) ? R.drawable.closehuabeiz : R.drawable.closehuabei10);
        // The name and mobile are joined with four spaces as the separator.
        holder.name.setText(StringUtils.obtainBuilder().append(entity.accept_name).appendWithSeparator("    ", entity.mobile).build());
        holder.address.setText(entity.getCompleteAddress());
        holder.isDefault.setVisibility(entity.isDefault() ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectMode && listener != null) {
                    listener.onAddressSelected(entity.id);
                }
            }
        });
        holder.edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onEditAddress(entity);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return addresses == null ? 0 : addresses.size();
    }

    public void setData(List<AddressEntity> addresses, Long selectedAddressId) {
        this.addresses = addresses;
        this.selectedAddressId = selectedAddressId;
        notifyDataSetChanged();
    }

    public static class AddressVH extends RecyclerView.ViewHolder {
        @BindView(R.id.indicator)
        ImageView indicator;
        @BindView(R.id.name)
        TextView name;
        @BindView(R.id.address)
        TextView address;
        @BindView(R.id.isDefault)
        View isDefault;
        @BindView(R.id.edit)
        View edit;

        public AddressVH(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(0xFF2978CC);
            // The corner radius is half the layout-params height after integer division, so a
            // 41px-tall badge gets a 20px radius and rounded ends; this relies on a fixed height
            // in the row layout.
            drawable.setCornerRadius(isDefault.getLayoutParams().height / 2);
            isDefault.setBackground(drawable);
        }
    }
}
