/*
 * List adapter showing one row per brand, each with a checkmark, keeping at most one row selected.
 * Each row wraps a BrandProducts in a CheckableBrandProducts. check() writes that wrapper's check
 * flag, and getCheckedItem() reads it back.
 */
package com.elvelin.framework.trolley_new;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selberix.b2bapp.R;

import java.util.List;

class SelectBusinessAdapter extends BaseAdapter {

    List<SelectBussnissDialog.CheckableBrandProducts> data;

    public SelectBusinessAdapter(List<SelectBussnissDialog.CheckableBrandProducts> data) {
        this.data = data;
    }

    @Override
    public int getCount() {
        // A null list shows no rows.
        return data == null ? 0 : data.size();
    }

    @Override
    public SelectBussnissDialog.CheckableBrandProducts getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        VH vh;
        // Rows are recycled: a new row stores its VH in the view tag, and a reused row fetches it
        // back instead of looking its views up again.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_select_business, parent, false);
            vh = new VH(convertView);
            convertView.setTag(vh);
        } else {
            vh = (VH) convertView.getTag();
        }
        SelectBussnissDialog.CheckableBrandProducts bp = getItem(position);
        BrandProducts bps = bp.brandProducts;
        // The count is recomputed from the brand's lines on every bind, and only checked, valid
        // lines count; for example, brand A with 3 such units shows "A（3件）".
        vh.tv.setText(bps.brandName + "（" + bps.getBrandProductsInfo().checkedCount + "件）");
        vh.check.setImageResource(bp.check ? R.drawable.closehuabeiz : R.drawable.closehuabei10);
        return convertView;
    }

    public void check(int position) {
        if (data == null) {
            return;
        }
        // Single selection: every other row is cleared, and a position outside the list clears
        // them all.
        for (int i = 0; i < data.size(); i++) {
            data.get(i).check = i == position;
        }
        // Redraws the rows so the checkmarks match the flags.
        notifyDataSetChanged();
    }

    public SelectBussnissDialog.CheckableBrandProducts getCheckedItem() {
        if (data == null) {
            return null;
        }
        // Returns the first checked row, or null when none is checked.
        for (SelectBussnissDialog.CheckableBrandProducts bp : data) {
            if (bp.check) {
                return bp;
            }
        }
        return null;
    }

    public static class VH {
        @BindView(R.id.tv)
        TextView tv;
        @BindView(R.id.check)
        ImageView check;

        /**
         * Binding in the constructor fills tv and check before getView uses them.
         */
        public VH(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
