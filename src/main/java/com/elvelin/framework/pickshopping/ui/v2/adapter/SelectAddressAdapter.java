/*
 * Renders a list of addresses as rows, each showing province, city, area and street address joined
 * into one text. The row whose id matches the entity given at construction is highlighted with a
 * red location icon, orange-red text and a check icon. Every other row is drawn plain with a
 * transparent check. Rows are recycled through a holder kept as the view's tag, so the finds by id
 * run only when a row view is first inflated.
 */
package com.elvelin.framework.pickshopping.ui.v2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvelin.framework.pickshopping.entity.AddressEntity;
import com.selberix.b2bapp.R;

import java.util.List;

public class SelectAddressAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<AddressEntity> list;
    /**
     * Marks the highlighted row; getView reads its id for every row, so it must be non-null even
     * when the list is null.
     */
    private AddressEntity currentEntity;

    public SelectAddressAdapter(Context context, List<AddressEntity> list, AddressEntity currentEntity) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.list = list;
        this.currentEntity = currentEntity;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so the list view never calls getView, which reads the
        // list without a null check.
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return list != null ? list.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        AddressViewHolder holder;
        if (convertView == null) {
            holder = new AddressViewHolder();
            convertView = inflater.inflate(R.layout.fragment_dialog_select_address_item, null);
            holder.locIcon = (ImageView) convertView.findViewById(R.id.loc);
            holder.addressText = (TextView) convertView.findViewById(R.id.address);
            holder.checkIcon = (ImageView) convertView.findViewById(R.id.check);
            convertView.setTag(holder);
        } else
            holder = (AddressViewHolder) convertView.getTag();
        AddressEntity entity = list.get(position);
        // Both branches set all three views, so a recycled row never keeps the highlight or colour
        // of the address it showed before.
        if (entity.id == currentEntity.id) {
            holder.locIcon.setImageResource(R.drawable.ico_nearby_address_red);
            holder.addressText.setTextColor(context.getResources().getColor(R.color.orange_red));
            holder.checkIcon.setImageResource(R.drawable.ico_nearby_choose);
        } else {
            holder.locIcon.setImageResource(R.drawable.ico_nearby_address_normal);
            holder.addressText.setTextColor(context.getResources().getColor(R.color.gray_custom));
            holder.checkIcon.setImageResource(R.drawable.transparent);
        }
        // The parts are joined with no separator, e.g. "A" + "B" + "C" + "D" shows "ABCD"; a null
        // part is written as "null" by string concatenation.
        holder.addressText.setText(entity.province_name + entity.city_name + entity.area_name + entity.address);
        return convertView;
    }

    class AddressViewHolder {
        ImageView locIcon, checkIcon;
        TextView addressText;
    }
}
