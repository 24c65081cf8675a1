/*
 * Shows a list of coupons in a RecyclerView, creating one CouponVH per row and giving each row its
 * coupon plus two adapter-wide values: whether selection is enabled and which coupon id is
 * selected. The mode flags, lifecycle owner and listeners passed to the constructor go unchanged
 * into every holder. Replacing the list and changing the selection both run through DiffUtil, so
 * only the affected rows rebind. addData appends items and reports a plain range insert.
 */
package com.elvelin.framework.couponcenter;

import android.arch.lifecycle.LifecycleOwner;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.elvelin.framework.good.detail_v3.data.CouponItemData;
import com.elvelin.framework.good.detail_v3.data.NormalCoupon;
import com.elvelin.framework.util.LongParser;
import com.selberix.b2bapp.R;

import java.util.List;

public class CouponAdapter extends RecyclerView.Adapter<CouponVH> {
    List<NormalCoupon> data;
    CouponVH.FetchListener fetchListener;
    CouponVH.UseListener useListener;
    Context context;
    LayoutInflater inflater;

    boolean useableMode;
    LifecycleOwner lifecycleOwner;
    boolean selectMode;
    boolean selectable;
    /**
     * Id of the selected coupon, compared with each coupon's id after LongParser.parseLongSafe. It
     * stays 0 until setSelectedId is called.
     */
    long selectedId;

    public CouponAdapter(Context context, LifecycleOwner lifecycleOwner, boolean useableMode, boolean selectMode, CouponVH.FetchListener fetchListener, CouponVH.UseListener useListener) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.lifecycleOwner = lifecycleOwner;
        this.useableMode = useableMode;
        this.selectMode = selectMode;
        this.fetchListener = fetchListener;
        this.useListener = useListener;
    }

    @NonNull
    @Override
    public CouponVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CouponVH(inflater.inflate(R.layout.sub_item_coupon_dialog, parent, false), lifecycleOwner, useableMode, selectMode, fetchListener, useListener);
    }

    @Override
    public void onBindViewHolder(@NonNull CouponVH holder, int position) {
        holder.onData(data.get(position), selectable, selectedId);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be attached before any data arrives.
        return data == null ? 0 : data.size();
    }

    public List<NormalCoupon> getData() {
        return data;
    }

    public void setData(List<NormalCoupon> data) {
        setData(data, false);
    }

    public void setData(List<NormalCoupon> data, boolean selectable) {
        // The old list and the old selectable flag are captured before the fields are replaced,
        // because the diff callback compares the previous state with the new one.
        final List<NormalCoupon> oldData = this.data;
        final boolean oldSelectable = this.selectable;
        this.data = data;
        this.selectable = selectable;
        DiffUtil.calculateDiff(new DiffUtil.Callback() {
            @Override
            public int getOldListSize() {
                return oldData == null ? 0 : oldData.size();
            }

            @Override
            public int getNewListSize() {
                return data == null ? 0 : data.size();
            }

            @Override
            public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
                NormalCoupon o = oldData.get(oldItemPosition);
                NormalCoupon n = data.get(newItemPosition);
                // Identity needs both the same id and the same got flag. A coupon that has just
                // been fetched is therefore diffed as a removed row plus an inserted row, not as
                // an update.
                return o.id.equals(n.id) && o.got == n.got;
            }

            @Override
            public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
                NormalCoupon o = oldData.get(oldItemPosition);
                CouponItemData n = data.get(newItemPosition);
                // Every matched row counts as changed when the selectable flag flipped. Toggling
                // it rebinds the whole list, so the selection icons show or hide.
                return o.areContentSameInAdapter(n) && oldSelectable == CouponAdapter.this.selectable;
            }
        }).dispatchUpdatesTo(this);
    }

    public void addData(List<NormalCoupon> data) {
        if (data == null || data.size() == 0) return;
        int count = getItemCount();
        // With no list yet, the passed list itself becomes the adapter's list, and later addData
        // calls append into that same object. The count is read first so the insert notice starts
        // at the old end: 10 existing plus 5 new notifies positions 10 to 14.
        if (this.data == null)
            this.data = data;
        else
            this.data.addAll(data);
        notifyItemRangeInserted(count, data.size());
    }

    public void setSelectedId(long selectedId) {
        final long oldSelectedId = this.selectedId;
        this.selectedId = selectedId;
        // The list does not change here, so positions pair one to one. A row counts as changed
        // only when its coupon id equals the previous or the new selection, so moving from id 7 to
        // id 9 rebinds just those two rows.
        DiffUtil.calculateDiff(new DiffUtil.Callback() {
            @Override
            public int getOldListSize() {
                return getItemCount();
            }

            @Override
            public int getNewListSize() {
                return getItemCount();
            }

            @Override
            public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
                return oldItemPosition == newItemPosition;
            }

            @Override
            public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
                NormalCoupon o = data.get(oldItemPosition);
                long id = LongParser.parseLongSafe(o.id);
                return !(id == oldSelectedId || id == selectedId);
            }
        }).dispatchUpdatesTo(this);
    }
}
