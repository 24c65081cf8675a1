/*
 * Shows money records in a sticky-header list, grouped by each record's date type, which the
 * headers treat as a month number. Callers fill the list through getList and then call
 * notifyDataSetChanged. That rebuilds the cached section starts and labels before redrawing. A new
 * section starts wherever the date type changes, so records with the same value should sit next to
 * each other, or one value yields several sections. The SectionIndexer methods read the cached
 * arrays.
 */
package com.elvelin.framework.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.elvelin.framework.entry.MySelfDetailEntity;
import com.elvelin.framework.util.AppUtils;
import com.selberix.b2bapp.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class MySelfDetailAdapter extends BaseAdapter implements SectionIndexer, StickyListHeadersAdapter {
    private LayoutInflater mInflater;
    /**
     * Start position of each run of equal date types. It is null after a notify on an empty list.
     */
    private int[] mSectionIndices;
    /**
     * Date type of each section, in step with mSectionIndices.
     */
    private String[] mSectionLetters;
    private List<MySelfDetailEntity> olocations;

    public MySelfDetailAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
        olocations = new ArrayList<>();
    }

    public List<MySelfDetailEntity> getList() {
        return olocations;
    }

    @Override
    public void notifyDataSetChanged() {
        // Sections are rebuilt before the superclass notifies observers, so the list gets fresh
        // indices when it redraws.
        init();
        super.notifyDataSetChanged();
    }

    private void init() {
        mSectionIndices = getSectionIndices();
        mSectionLetters = getSectionLetters();
    }

    private int[] getSectionIndices() {
        if (olocations == null || olocations.size() == 0) {
            return null;
        }
        ArrayList<Integer> sectionIndices = new ArrayList<Integer>();
        // Walks the records once and opens a section each time the date type differs from the
        // previous one. Types 5, 5, 4, 4, 4, 3 give starts 0, 2 and 5.
        String tomail = olocations.get(0).getDatetype();
        sectionIndices.add(0);
        int size = olocations.size();
        for (int i = 1; i < size; i++) {
            if (!olocations.get(i).getDatetype().equals(tomail)) {
                tomail = olocations.get(i).getDatetype();
                sectionIndices.add(i);
            }
        }
        int[] sections = new int[sectionIndices.size()];
        for (int i = 0; i < sectionIndices.size(); i++) {
            sections[i] = sectionIndices.get(i);
        }
        return sections;
    }

    private String[] getSectionLetters() {
        if (olocations == null || olocations.size() == 0) {
            return null;
        }
        // Depends on mSectionIndices being filled first, which init does by calling
        // getSectionIndices before this method.
        String[] letters = new String[mSectionIndices.length];
        for (int i = 0; i < mSectionIndices.length; i++) {
            MySelfDetailEntity mylocation = olocations.get(mSectionIndices[i]);
            letters[i] = mylocation.getDatetype();
        }
        return letters;
    }

    @Override
    public int getCount() {
        return olocations.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the record's date type, not the record itself.
        return olocations.get(position).getDatetype();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CashRecordViewHolder holder;
        View view = convertView;
        if (convertView == null) {
            holder = new CashRecordViewHolder();
            view = mInflater.inflate(R.layout.activity_cashrecord_item, parent, false);
            holder.account = (TextView) view.findViewById(R.id.cashreord_account);
            holder.amount = (TextView) view.findViewById(R.id.cashreord_amount);
            holder.time = (TextView) view.findViewById(R.id.cashreord_time);
            holder.state = (TextView) view.findViewById(R.id.cashreord_state);
            holder.detailSign = (ImageView) view.findViewById(R.id.detailsign);
            view.setTag(holder);
        } else {
            holder = (CashRecordViewHolder) view.getTag();
        }
        MySelfDetailEntity entity = olocations.get(position);
        // The detail marker shows only for types "11" and "21" that have an order number. Every
        // other row hides it, which also clears the marker on a recycled view.
        if (entity.type.equals("11") || entity.type.equals("21")) {
            if (!TextUtils.isEmpty(entity.order_no)) {
                holder.detailSign.setVisibility(View.VISIBLE);
            } else holder.detailSign.setVisibility(View.GONE);
        } else holder.detailSign.setVisibility(View.GONE);
        holder.account.setText(entity.typetxt + entity.txt);
        holder.amount.setText("¥" + entity.money);
        holder.time.setText(AppUtils.formatTimestampDateTime(entity.ctime));
        holder.state.setText(entity.statetxt);
        return view;
    }

    class CashRecordViewHolder {
        public TextView account;
        public TextView amount;
        public TextView time;
        public TextView state;
        private ImageView detailSign;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;
        View view = convertView;
        if (view == null) {
            holder = new HeaderViewHolder();
            view = mInflater.inflate(R.layout.header, parent, false);
            holder.headerText = (TextView) view.findViewById(R.id.text1);
            view.setTag(holder);
        } else {
            holder = (HeaderViewHolder) view.getTag();
        }
        Calendar ca = Calendar.getInstance();
        int mMonth = ca.get(Calendar.MONTH);
        // Calendar months count from zero, hence the + 1. In March MONTH is 2, so date type "3"
        // shows the this-month label, and any other value shows its number plus the month
        // character.
        if (String.valueOf(mMonth + 1).equals(olocations.get(position).getDatetype())) {
            holder.headerText.setText("本月");
        } else {
            holder.headerText.setText(olocations.get(position).getDatetype() + "月");
        }
        return view;
    }

    /**
     * The header id is the hash code of the whole key, so keys such as "1" and "12" get
     * different ids.
     */
    @Override
    public long getHeaderId(int position) {
        // 返回对应的头的ID :用作归类的标识
        return olocations.get(position).getDatetype().hashCode();
    }


    @Override
    public int getPositionForSection(int i) {
        // Out-of-range section numbers are clamped to the first or last section.
        if (mSectionIndices.length == 0) {
            return 0;
        }
        if (i >= mSectionIndices.length) {
            i = mSectionIndices.length - 1;
        } else if (i < 0) {
            i = 0;
        }
        return mSectionIndices[i];
    }

    @Override
    public int getSectionForPosition(int position) {
        // Finds the first section starting after the position and returns the one before it. With
        // starts 0, 2 and 5, position 3 stops at i = 2 and gives section 1. Positions from the
        // last start onward give the last section.
        for (int i = 0; i < mSectionIndices.length; i++) {
            if (position < mSectionIndices[i]) {return i - 1;}
        }
        return mSectionIndices.length - 1;
    }

    @Override
    public Object[] getSections() {
        return mSectionLetters;
    }

    class HeaderViewHolder {
        TextView headerText;
    }

    public void clear() {
        if (olocations != null) {
            olocations.clear();
        }
        // These arrays are replaced straight away: notifyDataSetChanged runs init, which for an
        // empty list sets both fields to null.
        mSectionIndices = new int[0];
        mSectionLetters = new String[0];
        notifyDataSetChanged();
    }

}
