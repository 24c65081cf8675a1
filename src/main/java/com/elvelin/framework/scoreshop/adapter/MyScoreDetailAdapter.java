/*
 * Shows score records in a sticky-header list grouped by each entry's month string.
 * notifyDataSetChanged is overridden to rebuild the section indices and labels before the list
 * redraws. Callers must therefore change the list from getList and then call notifyDataSetChanged.
 * Sections are runs of adjacent entries with equal month, so entries of one month must be
 * contiguous to form a single section. Headers show "本月" when the month matches the current
 * calendar month, and the month number followed by "月" otherwise.
 */
package com.elvelin.framework.scoreshop.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.elvelin.framework.scoreshop.entry.ScoreShopEntry;
import com.elvelin.framework.util.AppUtils;
import com.selberix.b2bapp.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class MyScoreDetailAdapter extends BaseAdapter implements SectionIndexer, StickyListHeadersAdapter {

    private LayoutInflater mInflater;
    private List<ScoreShopEntry> olocations;
    /**
     * Holds the first list position of each month run; it is filled only by init and by clear.
     */
    private int[] mSectionIndices; // section 要显示字母的项 在list数组中的Index
    /**
     * Parallel to mSectionIndices: the month string of each section, returned by getSections.
     */
    private String[] mSectionLetters;
    public MyScoreDetailAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
        olocations = new ArrayList<ScoreShopEntry>();
    }
    public List<ScoreShopEntry> getList() {
        return olocations;
    }
    @Override
    public void notifyDataSetChanged() {
        // Sections are recomputed before super notifies observers, so redraws and section lookups
        // see the new grouping.
        init();
        super.notifyDataSetChanged();
    }

    private void init() {
        mSectionIndices = getSectionIndices();
        mSectionLetters = getSectionLetters();
    }
    private int[] getSectionIndices() {
        // An empty list yields null for the indices, and getSectionLetters yields null for the
        // labels.
        if (olocations == null || olocations.size() == 0) {
            return null;
        }

        ArrayList<Integer> sectionIndices = new ArrayList<Integer>();
        String lastFirstChar = olocations.get(0).month;//默认让第一位等于第一个
        sectionIndices.add(0); // 默认列表的启示位置0
        // Starts a new section wherever the month changes: months 5,5,4,4,4,3 give indices
        // [0,2,5].
        for (int i = 1; i < olocations.size(); i++) {
            if (!olocations.get(i).month.equals(lastFirstChar)) {
                lastFirstChar = olocations.get(i).month;
                sectionIndices.add(i);// 要显示Letter的第一个Item在Listview的位置
            }
        }
        // 把数组安放到int[]数组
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
        // For the indices [0,2,5] above, the letters are "5","4","3".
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
    public Object getItem(int position) {
        // Returns the month string, not the ScoreShopEntry at that position.
        return olocations.get(position).month;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ScoreViewHolder holder;
        if (convertView == null) {
            holder = new ScoreViewHolder();
            convertView = mInflater.inflate(R.layout.activity_cashrecord_item, parent, false);
            holder.account = (TextView) convertView.findViewById(R.id.cashreord_account);
            holder.amount = (TextView) convertView.findViewById(R.id.cashreord_amount);
            holder.time = (TextView) convertView.findViewById(R.id.cashreord_time);
            holder.txt = (TextView) convertView.findViewById(R.id.cashreord_state);
            holder.detailSign = (ImageView) convertView.findViewById(R.id.detailsign);
            convertView.setTag(holder);
        } else {
            holder = (ScoreViewHolder) convertView.getTag();
        }
        ScoreShopEntry entity = olocations.get(position);
        // Entries without an order number show their text and hide the detail arrow; entries with
        // one show the number and the arrow.
        if (TextUtils.isEmpty(entity.order_no)) {
            holder.account.setText(entity.txt);
            holder.detailSign.setVisibility(View.GONE);
        } else {
            holder.account.setText(entity.order_no);
            holder.detailSign.setVisibility(View.VISIBLE);
        }
        holder.amount.setText(entity.num);
        holder.time.setText(AppUtils.formatTimestampDateTime(entity.createtime));
        holder.txt.setText(entity.txt);
        return convertView;
    }
    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;
        if (convertView == null) {
            holder = new HeaderViewHolder();
            convertView = mInflater.inflate(R.layout.header, parent, false);
            holder.monthText = (TextView) convertView.findViewById(R.id.text1);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }
        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH counts from 0, so adding 1 gives 1 to 12; this matches only unpadded
        // month strings, so March equals "3" but not "03".
        int month = calendar.get(Calendar.MONTH) + 1;
        if (String.valueOf(month).equals(olocations.get(position).month)) {
            holder.monthText.setText("本月");
        } else {
            holder.monthText.setText(olocations.get(position).month + "月");
        }
        return convertView;
    }
    class HeaderViewHolder {
        TextView monthText;
    }
    @Override
    public long getHeaderId(int position) {
        // Headers are grouped by the month.
        return olocations.get(position).month.hashCode();
    }
    @Override
    public int getPositionForSection(int section) {
        // Out-of-range sections are clamped: with indices [0,2,5], section 7 becomes 2 and returns
        // 5, and section -1 becomes 0 and returns 0.
        if (mSectionIndices.length == 0) {
            return 0;
        }
        if (section >= mSectionIndices.length) {
            section = mSectionIndices.length - 1;
        } else if (section < 0) {
            section = 0;
        }
        return mSectionIndices[section];
    }
    @Override
    public int getSectionForPosition(int position) {
        // Returns the section before the first start beyond position: with indices [0,2,5],
        // position 3 stops at i=2 and returns 1, and position 6 falls through to 2.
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
    public void clear() {
        if (olocations != null) {
            olocations.clear();
        }
        // Sets both section arrays to empty before notifying, after the entries are removed.
        mSectionIndices = new int[0]; // section 要显示字母的项 在list数组中的Index
        mSectionLetters = new String[0];
        notifyDataSetChanged();
    }
    /**
     * 积分明细显示结果
     */
    class ScoreViewHolder {
        public TextView amount;
        public TextView txt;
        public TextView time;
        public TextView account;
        private ImageView detailSign;
    }
}
