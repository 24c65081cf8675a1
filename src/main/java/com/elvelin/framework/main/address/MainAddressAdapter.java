/*
 * Feeds a two-level ExpandableListView. Each group is a ProvinceList shown by its initials, and
 * each child is one Province from that group, shown by its province_name. setData keeps the
 * caller's list by reference, and the fragment reads and edits those same objects through the
 * provinces field. The helpers turn a side-bar letter into a flat list position for scrolling, and
 * they return the groups without the location group for the search screen.
 */
package com.elvelin.framework.main.address;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvelin.framework.repository.bean.response.GetCitiesRes;
import com.selberix.b2bapp.R;

import java.util.ArrayList;
import java.util.List;

public class MainAddressAdapter extends BaseExpandableListAdapter {
    /**
     * Stays null until setData runs. getGroupCount treats null as empty, but the other accessors
     * and getListPosition read it directly.
     */
    List<GetCitiesRes.ProvinceList> provinces;

    @Override
    public int getGroupCount() {
        return provinces == null ? 0 : provinces.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group whose province list is null counts as having no children.
        return provinces.get(groupPosition).province == null ? 0 : provinces.get(groupPosition).province.size();
    }

    @Override
    public GetCitiesRes.ProvinceList getGroup(int groupPosition) {
        return provinces.get(groupPosition);
    }

    @Override
    public GetCitiesRes.Province getChild(int groupPosition, int childPosition) {
        return provinces.get(groupPosition).province.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Builds the child id from both positions: group 2, child 3 gives 203.
        return groupPosition * 100 + childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        MainAddressAdapter.ViewHolder holder;
        // Rows are recycled. A view is inflated and its holder stored as the tag only when
        // convertView is null; otherwise the holder is read back from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.main_item_address_group, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (MainAddressAdapter.ViewHolder) convertView.getTag();
        }
        holder.tv.setText(getGroup(groupPosition).initials);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        MainAddressAdapter.ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.main_item_address_child, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (MainAddressAdapter.ViewHolder) convertView.getTag();
        }
        holder.tv.setText(getChild(groupPosition, childPosition).province_name);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    public void setData(List<GetCitiesRes.ProvinceList> list) {
        this.provinces = list;
        notifyDataSetChanged();
    }

    public static class ViewHolder {
        @BindView(R.id.tv) public TextView tv;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    public List<GetCitiesRes.ProvinceList> getProvinces() {
        return provinces;
    }

    /**
     * Returns a new list of the same ProvinceList objects, leaving out any group whose initials
     * equal the marker string MainAddressPresenter gives the location group. Returns null when no
     * data has been set.
     */
    public List<GetCitiesRes.ProvinceList> getOriginalProvinces() {
        List<GetCitiesRes.ProvinceList> response = null;
        if (provinces != null) {
            response = new ArrayList<>(provinces.size());
            for (GetCitiesRes.ProvinceList provinceList : provinces) {
                if (!"定位".equals(provinceList.initials)) {
                    response.add(provinceList);
                }
            }
        }
        return response;
    }

    /**
     * Counts the rows above a group in a fully expanded list: each earlier group adds one header
     * row plus one row per child. For groups with 1, 3 and 2 children, this gives 0 for group 0, 2
     * for group 1 and 6 for group 2. The loop visits every group but counts only those below
     * groupPosition.
     */
    public int getListPosition(int groupPosition) {
        int position = 0;
        for (int i = 0; i < provinces.size(); i++) {
            if (i < groupPosition) {
                position += 1;
                position += provinces.get(i).province.size();
            }
        }
        return position;
    }

    /**
     * Returns the flat position of the first group whose initials equal the letter. If no group
     * matches, groupPosition stays 0 and the result is 0. The letter must not be null.
     */
    public int getListPosition(String leter) {
        int groupPosition = 0;
        for (int i = 0; i < provinces.size(); i++) {
            if (leter.equals(provinces.get(i).initials)) {
                groupPosition = i;
                break;
            }
        }
        return getListPosition(groupPosition);
    }
}
