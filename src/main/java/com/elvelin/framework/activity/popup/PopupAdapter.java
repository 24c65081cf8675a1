/*
 * Binds a list of PopupDataEntity records to rows of popup_home_list_item, with a ViewHolder kept
 * in each row's tag so recycled rows skip the view lookups. getView picks one of two amount
 * layouts from type_id. Type "7" shows a two-line bold label built from stageList. Every other
 * type shows the amount with a small currency sign and a large bold integer part. Source and title
 * hide themselves when empty, and every field is rewritten on each bind because a recycled row
 * still carries the previous entry's text and visibility.
 */
package com.elvelin.framework.activity.popup;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvelin.framework.activity.popup.entity.PopupDataEntity;
import com.elvelin.framework.util.AppUtils;
import com.selberix.b2bapp.R;

import java.util.List;

public class PopupAdapter extends BaseAdapter {

    /**
     * Held by reference, not copied; getCount treats null as an empty list.
     */
    private List<PopupDataEntity> list;

    private Context context;

    private LayoutInflater inflater;

    public PopupAdapter(Context context, List<PopupDataEntity> list) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.list = list;
    }

    @Override
    public int getCount() {
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is simply the row position.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.popup_home_list_item, null);
            holder.amount = (TextView) convertView.findViewById(R.id.amount);
            holder.typeName = (TextView) convertView.findViewById(R.id.type_name);
            holder.source = (TextView) convertView.findViewById(R.id.source);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.createTime = (TextView) convertView.findViewById(R.id.create_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        PopupDataEntity entity = list.get(position);
        //amount && typeName
        if (entity.type_id.equals("7")) {
            final SpannableStringBuilder builder = new SpannableStringBuilder();
            // Three fixed stage lists map to fixed labels; any other stageList value is shown as
            // it is, followed by the stage_qi string.
            if("3/6".equals(entity.stageList)){
                builder.append("6期及以下");
            }else if("3/6/9".equals(entity.stageList)){
                builder.append("9期及以下");
            }else if("3/6/9/12".equals(entity.stageList)){
                builder.append("12期及以下");
            }else {
                builder.append(entity.stageList).append(context.getString(R.string.stage_qi));
            }
            builder.append('\n').append("可用");
            // Both spans cover the whole label at size 14 scaled by AppUtils.getScreenDensity(),
            // so the stage line and the second line share one style.
            builder.setSpan(new AbsoluteSizeSpan((int) (14 * AppUtils.getScreenDensity())), 0, builder.length(), SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new StyleSpan(Typeface.BOLD), 0, builder.length(), SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.amount.setText(builder);
            // Line count is set in both branches because a recycled row keeps whatever the last
            // bind set.
            holder.amount.setLines(2);
        } else {
            holder.amount.setLines(1);
            if (!TextUtils.isEmpty(entity.amount)) {
                String string = "¥" + entity.amount;
                SpannableStringBuilder builder = new SpannableStringBuilder(string);
                // Only the currency sign at index 0 gets the small size.
                builder.setSpan(new AbsoluteSizeSpan((int) (8 * AppUtils.getScreenDensity())), 0, 1, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
                // For "¥12.50", dotIndex is 3, so the large bold span covers "12" at [1,3) and
                // ".50" keeps the view's default size; for "¥5" there is no dot and the span runs
                // to the end.
                int dotIndex = string.lastIndexOf(".");
                if (dotIndex >= 0) {
                    builder.setSpan(new AbsoluteSizeSpan((int) (22 * AppUtils.getScreenDensity())), 1, dotIndex, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
                    builder.setSpan(new StyleSpan(Typeface.BOLD), 1, dotIndex, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    builder.setSpan(new AbsoluteSizeSpan((int) (22 * AppUtils.getScreenDensity())), 1, string.length(), SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
                    builder.setSpan(new StyleSpan(Typeface.BOLD), 1, string.length(), SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                holder.amount.setText(builder);
            } else {
                // An empty or null amount is set as it is, with no currency prefix.
                holder.amount.setText(entity.amount);
            }
        }
        holder.typeName.setText(entity.type_name);
        //source
        holder.source.setText(TextUtils.isEmpty(entity.source) ? entity.source : "（" + entity.source + "）");
        holder.source.setVisibility(TextUtils.isEmpty(entity.source) ? View.GONE : View.VISIBLE);
        //title
        holder.title.setText(entity.title);
        holder.title.setVisibility(TextUtils.isEmpty(entity.title) ? View.GONE : View.VISIBLE);
        //createTime
        holder.createTime.setText(entity.create_time);
        return convertView;
    }

    /**
     * Holds the five TextViews of one row so getView can reuse them.
     */
    private class ViewHolder {
        TextView amount;
        TextView typeName;
        TextView source;
        TextView title;
        TextView createTime;
    }
}
