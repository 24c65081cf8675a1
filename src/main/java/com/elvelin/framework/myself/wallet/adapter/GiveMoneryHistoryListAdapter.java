/*
 * Shows a month-grouped list of records, each with a time, an amount and a text, with one sticky
 * header per month. The caller fills the list returned by getList and then calls
 * notifyDataSetChanged, which rebuilds the section arrays from that list before the list view asks
 * for them. mSectionIndices holds where each run of equal month values starts, and mSectionLetters
 * holds that run's month. Both arrays back the SectionIndexer methods used for fast scrolling.
 */
package com.elvelin.framework.myself.wallet.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.elvelin.framework.myself.wallet.enty.GiveMoneryHistoryListEnty;
import com.elvelin.framework.util.AppUtils;
import com.selberix.b2bapp.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class GiveMoneryHistoryListAdapter extends BaseAdapter implements SectionIndexer, StickyListHeadersAdapter {
    private LayoutInflater mInflater;

    private List<GiveMoneryHistoryListEnty> olocations;
    private Context context;

    /**
     * Both arrays start empty, so the indexer methods work before the first rebuild:
     * getPositionForSection returns 0 and getSections returns an empty array.
     */
    private int[] mSectionIndices = new int[0];
    private String[] mSectionLetters = new String[0];

    public GiveMoneryHistoryListAdapter(Context context) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
        olocations = new ArrayList<GiveMoneryHistoryListEnty>();
    }

    /**
     * Returns the backing list itself, so changes made through it show in the adapter; the caller
     * must call notifyDataSetChanged afterwards so the section arrays match the new data.
     */
    public List<GiveMoneryHistoryListEnty> getList() {
        return olocations;
    }

    @Override
    public void notifyDataSetChanged() {
        // The sections are rebuilt before the base notification, so the list view never reads
        // indices computed from the old data.
        init();
        super.notifyDataSetChanged();
    }

    private void init() {
        mSectionIndices = getSectionIndices();
        // Order matters here: getSectionLetters sizes and indexes its result from mSectionIndices,
        // so the indices must be assigned first.
        mSectionLetters = getSectionLetters();
    }

    /**
     * One entry per run of equal month values, holding the run's first position. Months
     * ["3","3","2","1","1"] give [0, 2, 3]. A month that appears in two separate runs becomes two
     * sections. Returns an empty array when the list is empty.
     */
    private int[] getSectionIndices() {
        if (olocations == null || olocations.size() == 0)
            return new int[0];
        ArrayList<Integer> sectionIndices = new ArrayList<Integer>();
        String lastFirstChar = olocations.get(0).month;
        sectionIndices.add(0);
        for (int i = 1; i < olocations.size(); i++) {
            if (!olocations.get(i).month.equals(lastFirstChar)) {
                lastFirstChar = olocations.get(i).month;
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
        // 返回数组，必须与getSectionIndices()的长度一致
        if (olocations == null || olocations.size() == 0)
            return new String[0];
        // Takes the month at each run start. Indices [0, 2, 3] over months ["3","3","2","1","1"]
        // give ["3","2","1"].
        String[] letters = new String[mSectionIndices.length];
        for (int i = 0; i < mSectionIndices.length; i++) {
            letters[i] = olocations.get(mSectionIndices[i]).month;
        }
        return letters;
    }

    @Override
    public int getCount() {
        return olocations.size();
    }

    @Override
    public Object getItem(int arg0) {
        // Returns the entry's month string rather than the entry itself.
        return olocations.get(arg0).month;
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CashRecordViewHolder holder = null;
        if (convertView == null) {
            holder = new CashRecordViewHolder();
            convertView = mInflater.inflate(R.layout.activity_cashrecord_item, parent, false);
            holder.account = (TextView) convertView.findViewById(R.id.cashreord_account);
            holder.amount = (TextView) convertView.findViewById(R.id.cashreord_amount);
            holder.time = (TextView) convertView.findViewById(R.id.cashreord_time);
            holder.state = (TextView) convertView.findViewById(R.id.cashreord_state);

            convertView.setTag(holder);

        } else {
            holder = (CashRecordViewHolder) convertView.getTag();
        }

        final GiveMoneryHistoryListEnty item = olocations.get(position);
        // Only time, amount and account are bound; the state view is inflated but left as the
        // layout or a recycled row had it.
        holder.time.setText(AppUtils.formatTimestampDateTime(item.create_time));
        // The amount is formatted to two decimals and prefixed with the yuan sign.
        holder.amount.setText("¥" + AppUtils.formatDecimal(item.amount, 2));
        holder.account.setText(item.txt);

        return convertView;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        CashRecordHeaderHolder holder;
        if (convertView == null) {
            holder = new CashRecordHeaderHolder();
            convertView = mInflater.inflate(R.layout.header, parent, false);
            holder.text = (TextView) convertView.findViewById(R.id.text1);
            convertView.setTag(holder);
        } else {
            holder = (CashRecordHeaderHolder) convertView.getTag();
        }
        // Calendar.MONTH is zero-based, so adding 1 gives "1" to "12". In March this is "3", and
        // an entry month of "3" shows "本月" (this month). Any other month shows the value with the
        // month character, for example "2月".
        String month = String.valueOf(Calendar.getInstance().get(Calendar.MONTH) + 1);
        if (month.equals(olocations.get(position).month)) {
            holder.text.setText("本月");
        } else {
            holder.text.setText(olocations.get(position).month + "月");
        }
        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        // one header per distinct month value
        return olocations.get(position).month.hashCode();
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        if (mSectionIndices.length == 0) {
            return 0;
        }

        // Out-of-range section numbers are clamped: with indices [0, 2, 3], section 7 maps to
        // position 3 and section -1 maps to position 0.
        if (sectionIndex >= mSectionIndices.length) {
            sectionIndex = mSectionIndices.length - 1;
        } else if (sectionIndex < 0) {
            sectionIndex = 0;
        }
        return mSectionIndices[sectionIndex];
    }

    @Override
    public int getSectionForPosition(int arg0) {
        // Returns the last section starting at or before the position. With indices [0, 2, 3],
        // position 2 stops at i=2 (2 < 3) and returns 1, and position 4 matches nothing and
        // returns 2.
        for (int i = 0; i < mSectionIndices.length; i++) {
            if (arg0 < mSectionIndices[i]) {
                return i - 1;
            }
        }
        return mSectionIndices.length - 1;
    }

    @Override
    public Object[] getSections() {
        return mSectionLetters;
    }

    /**
     * Resets the arrays and then notifies; notifyDataSetChanged recomputes them from the now-empty
     * list, which again gives empty arrays.
     */
    public void clear() {
        if (olocations != null)
            olocations.clear();
        mSectionIndices = new int[0];
        mSectionLetters = new String[0];
        notifyDataSetChanged();
    }


    class CashRecordViewHolder {
        public TextView amount;
        public TextView time;
        public TextView account;
        public TextView state;
    }

    class CashRecordHeaderHolder {

        TextView text;
    }

}
