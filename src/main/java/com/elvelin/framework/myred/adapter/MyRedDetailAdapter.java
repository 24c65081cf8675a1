/*
 * Binds red-packet detail records to a list whose rows are grouped under sticky headers, one
 * header per run of equal month values. Callers fill the list returned by getList and then call
 * notifyDataSetChanged, which rebuilds the section start positions and their month labels before
 * the list view redraws. getView fills each row from a record's order number, amount, timestamp
 * and text. getHeaderView and getHeaderId use the record's month to draw and group headers. The
 * same section arrays back the SectionIndexer methods, which map between section numbers and row
 * positions.
 */
package com.elvelin.framework.myred.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.elvelin.framework.myred.entiy.MyRedDetailEntity;
import com.elvelin.framework.util.AppUtils;
import com.selberix.b2bapp.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class MyRedDetailAdapter extends BaseAdapter implements SectionIndexer, StickyListHeadersAdapter {

    private LayoutInflater mInflater;

    /**
     * Records must be ordered so that equal months sit next to each other, because each change of
     * month starts a new section.
     */
    private List<MyRedDetailEntity> olocations;

    /**
     * Returns the live list itself, so callers edit it in place and must call notifyDataSetChanged
     * afterwards to refresh the sections.
     */
    public List<MyRedDetailEntity> getList() {
        return olocations;
    }

    /**
     * Start position of every section in olocations, in ascending order, rebuilt by init on each
     * notifyDataSetChanged.
     */
    private int[] mSectionIndices;

    private String[] mSectionLetters;

    public MyRedDetailAdapter(Context context) {

        mInflater = LayoutInflater.from(context);

        olocations = new ArrayList<MyRedDetailEntity>();

    }

    /**
     * Sections are recomputed before the superclass notifies observers, so a redraw that queries
     * headers or sections already sees the new data.
     */
    @Override

    public void notifyDataSetChanged() {

        init();

        super.notifyDataSetChanged();

    }

    private void init() {

        // Must run before getSectionLetters, which reads mSectionIndices to pick one month per
        // section.
        mSectionIndices = getSectionIndices();

        mSectionLetters = getSectionLetters();

    }

    /**
     * Example: months "12","12","11","11","10" give [0, 2, 4]; an empty list gives null.
     */
    private int[] getSectionIndices() {

        if (olocations == null || olocations.size() == 0) {

            return (null);

        } else {

            ArrayList<Integer> sectionIndices = new ArrayList<Integer>();

            String compareStr = olocations.get(0).month;

            sectionIndices.add(0);

            for (int i = 1; i < olocations.size(); i++) {

                // Each month is compared only with the current section's month, so a month that
                // shows up again after a different month opens a second section.
                if (!olocations.get(i).month.equals(compareStr)) {

                    compareStr = olocations.get(i).month;
                    sectionIndices.add(i);

                }

            }
            int[] sections = new int[sectionIndices.size()];
            for (int i = 0; i < sectionIndices.size(); i++) {
                sections[i] = sectionIndices.get(i);
            }
            return sections;

        }

    }

    private String[] getSectionLetters() {

        if (olocations == null || olocations.size() == 0) {

            return (null);

        }

        String[] letters = new String[mSectionIndices.length];

        for (int i = 0; i < mSectionIndices.length; i++) {

            // A section's label is the month of its first row, so starts [0, 2, 4] from the
            // example above give "12","11","10".
            letters[i] = olocations.get(mSectionIndices[i]).month;

        }

        return (letters);

    }

    @Override

    public int getCount() {

        return olocations.size();

    }

    @Override

    public Object getItem(int position) {

        // Returns the row's month string, not the record.
        return olocations.get(position).month;

    }

    @Override

    public long getItemId(int position) {

        return position;

    }

    class DetailViewHolder {

        public TextView accountText, amountText, timeText, stateText;

        private ImageView signImage;

    }

    @Override

    public View getView(final int position, View convertView, ViewGroup parent) {

        DetailViewHolder viewHolder;

        if (convertView == null) {
            viewHolder = new DetailViewHolder();


            // Inflating against parent with attachToRoot false applies the layout's root params
            // and leaves attaching the row to the list view.
            convertView = mInflater.inflate(

                    R.layout.activity_cashrecord_item, parent, false);
            viewHolder.accountText = (TextView) convertView.findViewById(R.id.cashreord_account);
            viewHolder.amountText = (TextView) convertView.findViewById(R.id.cashreord_amount);
            viewHolder.timeText = (TextView) convertView.findViewById(R.id.cashreord_time);
            viewHolder.stateText = (TextView) convertView.findViewById(R.id.cashreord_state);
            viewHolder.signImage = (ImageView) convertView.findViewById(R.id.detailsign);
            convertView.setTag(viewHolder);

        } else {
            // A reused row carries the holder set as its tag when it was first inflated, so its
            // views are not looked up again.
            viewHolder = (DetailViewHolder) convertView.getTag();
        }
        final MyRedDetailEntity details = olocations.get(position);
        // An order number of "0" gets the fixed text; any other value is appended after the
        // used-packet text.
        if (details.orderno.equals("0")) {
            viewHolder.accountText.setText("已拆红包");
        } else {
            viewHolder.accountText.setText("已使用红包，订单号：" + details.orderno);
        }
        viewHolder.amountText.setText("¥" + details.amount);
        viewHolder.timeText.setText(AppUtils.formatTimestampDateTime(details.create_date));

        viewHolder.stateText.setText(details.txt);

        return convertView;

    }


    class DetailHeaderHolder {

        TextView titleText;

    }


    @Override

    public View getHeaderView(int position, View convertView, ViewGroup parent) {

        DetailHeaderHolder holder;

        if (convertView == null) {

            holder = new DetailHeaderHolder();

            convertView = mInflater.inflate(R.layout.header, parent, false);

            holder.titleText = (TextView) convertView.findViewById(R.id.text1);

            convertView.setTag(holder);

        } else {

            holder = (DetailHeaderHolder) convertView.getTag();

        }

        // Calendar.MONTH counts from zero, so adding one gives 1 to 12 in the same form as the
        // month strings; in March this is 3, which matches month "3".
        final int sectionNumber = (Calendar.getInstance().get(Calendar.MONTH) + 1);
        // A record in the current month gets the fixed title, and any other record shows its month
        // followed by the month suffix.
        if (String.valueOf(sectionNumber).equals(olocations.get(position).month)) {
            holder.titleText.setText("本月");
        } else {
            holder.titleText.setText(olocations.get(position).month + "月");
        }
        return convertView;

    }

    @Override

    public long getHeaderId(int position) {

        // Whole month string, so that e.g. "1", "11" and "12" get different headers
        return olocations.get(position).month.hashCode();

    }

    @Override

    public int getPositionForSection(int section) {

        // With no sections, every section maps to position 0.
        if (mSectionIndices.length == 0) {

            return 0;

        }

        // Out-of-range section numbers are clamped; with three sections, 5 maps to the start of
        // section 2 and -1 to the start of section 0.
        if (section >= mSectionIndices.length) {

            section = mSectionIndices.length - 1;

        } else if (section < 0) {

            section = 0;

        }

        return mSectionIndices[section];

    }

    @Override

    public int getSectionForPosition(int position) {

        // Finds the first section that starts after position and returns the one before it; with
        // starts [0, 3, 7], position 5 stops at i = 2 and returns 1, and position 9 falls through
        // to section 2.
        for (int i = 0; i < mSectionIndices.length; i++) {

            if (position < mSectionIndices[i]) {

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
     * Empties the records and notifies, so the list view drops every row.
     */
    public void clear() {
        if (olocations != null) {
            olocations.clear();
        }
        mSectionIndices = new int[0];

        mSectionLetters = new String[0];

        notifyDataSetChanged();
    }

}
