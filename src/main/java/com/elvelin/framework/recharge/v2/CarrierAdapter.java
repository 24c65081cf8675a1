/*
 * Supplies rows for a list widget from saved phone number records. Each row shows the number, the
 * name in full-width brackets when present, and a clear icon. Tapping the clear icon deletes the
 * record at that position from CarrierHistory's stored list. If records remain, the adapter also
 * drops the row from its own list and redraws. If the stored list ends up empty, it calls the
 * OnDismissListener instead, when one is set. The list starts empty and is replaced as a whole
 * through setList.
 */
package com.elvelin.framework.recharge.v2;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvelin.framework.recharge.v2.entity.CarrierEntity;
import com.selberix.b2bapp.R;

import java.util.ArrayList;
import java.util.List;

public class CarrierAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<CarrierEntity> list;

    public CarrierAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        list = new ArrayList<>();
    }

    private OnDismissListener onDismissListener;

    public List<CarrierEntity> getList() {
        return list;
    }

    /**
     * Keeps the caller's list itself, not a copy, so removals in the clear handler also change the
     * caller's list.
     */
    public void setList(List<CarrierEntity> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the widget asks for no rows.
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return list != null ? list.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // Rows are recycled. A row is inflated and its child views cached in a ViewHolder tag only
        // when the widget offers no view to reuse.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.popup_input_mobile_record_item, null);
            holder.mobileView = ((TextView) convertView.findViewById(R.id.mobile));
            holder.nameView = ((TextView) convertView.findViewById(R.id.name));
            holder.clearView = ((ImageView) convertView.findViewById(R.id.clear));
            convertView.setTag(holder);
        } else {
            holder = ((ViewHolder) convertView.getTag());
        }

        final CarrierEntity entity = list.get(position);

        String mobile = entity.mobile;
        holder.mobileView.setText(mobile);
        String name = entity.name;
        // A null or empty name sets empty text, so a recycled row never keeps a previous record's
        // name.
        holder.nameView.setText(!TextUtils.isEmpty(name) ? "（" + name + "）" : "");

        // A new listener is set on every bind, so the captured position always matches the row
        // currently shown.
        holder.clearView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only the index is passed, so the adapter's list must hold the stored records in
                // the same order for the right entry to be removed.
                List<CarrierEntity> list = CarrierHistory.removeCarrier(position);
                // When no stored records remain, the adapter's own list is left untouched and the
                // owner is notified instead. For example, clearing the only saved number triggers
                // onDismiss rather than a redraw.
                if (list == null || list.size() == 0) {
                    if (onDismissListener != null) {
                        onDismissListener.onDismiss();
                    }
                } else {
                    // Removing the same index here keeps the adapter aligned with the shortened
                    // stored list, and later rows shift up by one.
                    CarrierAdapter.this.list.remove(position);
                    notifyDataSetChanged();
                }
            }
        });

        return convertView;
    }

    public void setOnDismissListener(OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }

    /**
     * Lets the adapter's owner react when the last stored record has been cleared.
     */
    public interface OnDismissListener {

        public void onDismiss();
    }

    class ViewHolder {

        TextView mobileView;
        TextView nameView;
        ImageView clearView;
    }
}
