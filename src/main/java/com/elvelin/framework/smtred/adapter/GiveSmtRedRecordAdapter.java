/*
 * List adapter for GiveSmtRedRecordEntity items, one givesmtred_record_item row each. Callers fill
 * the live list from getList and then notify. getView recycles rows through a ViewHolder, prefixes
 * most text fields with a localized label, colours a status strip according to the entity's type,
 * and shows the received count next to the total count.
 */
package com.elvelin.framework.smtred.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvelin.framework.smtred.entity.GiveSmtRedRecordEntity;
import com.elvelin.framework.util.AppUtils;
import com.selberix.b2bapp.R;

import java.util.ArrayList;

public class GiveSmtRedRecordAdapter extends BaseAdapter {
    Context context;
    ArrayList<GiveSmtRedRecordEntity> list;
    String filePath;

    public GiveSmtRedRecordAdapter(Context context) {
        this.context = context;
        this.list = new ArrayList<>();
    }

    public ArrayList<GiveSmtRedRecordEntity> getList() {
        return list;
    }

    @Override
    public int getCount() {
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // All rows share id 0, so ids are not usable to identify rows.
        return 0;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Child views are looked up once per inflated row and cached in the tag; recycled rows
        // skip this, so each bound field must be set again on every call.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.givesmtred_record_item, null);
            holder.imageView = (ImageView) convertView.findViewById(R.id.givesmtred_record_img);
            holder.nameView = (TextView) convertView.findViewById(R.id.givesmtren_name);
            holder.timeView = (TextView) convertView.findViewById(R.id.givesmtren_time);
            holder.amountView = (TextView) convertView.findViewById(R.id.givesmtren_amount);
            holder.typeLayout = (LinearLayout) convertView.findViewById(R.id.lliner_type);
            holder.totalCountView = (TextView) convertView.findViewById(R.id.givesmtred_ling);
            holder.typeView = (TextView) convertView.findViewById(R.id.givesmtren_type);
            holder.receiveCountView = (TextView) convertView.findViewById(R.id.givesmtred_lingg);
            holder.contentsView = (TextView) convertView.findViewById(R.id.givesmtren_kl);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        GiveSmtRedRecordEntity entity = list.get(position);
        // Each label is a localized prefix joined to the raw value by string concatenation, so a
        // null red_coding or endtime shows as the text "null".
        holder.nameView.setText(context.getString(R.string.givesmtred_code) + entity.red_coding);
        holder.amountView.setText(context.getString(R.string.givesmtred_jin) + "\u00a5" + AppUtils.formatDecimal("" + entity.amount, 2));
        holder.timeView.setText(context.getString(R.string.givesmtred_jie) + entity.endtime);

        // Type "0" gets the color4 strip and "1" and "2" a gray one, each with its own label. Any
        // other value sets neither, so a recycled row keeps the previous item's background and
        // text.
        if (entity.type.equals("0")) {
            holder.typeLayout.setBackgroundResource(R.color.color4);
            holder.typeView.setText(R.string.givesmtred_ling0);
        } else if (entity.type.equals("1")) {
            holder.typeLayout.setBackgroundResource(R.color.gray);
            holder.typeView.setText(R.string.givesmtred_ling1);
        } else if (entity.type.equals("2")) {
            holder.typeLayout.setBackgroundResource(R.color.gray);
            holder.typeView.setText(R.string.givesmtred_ling2);
        }
        holder.contentsView.setText(context.getString(R.string.givesmtred_kls) + entity.contents);
        holder.receiveCountView.setText(entity.receive_count);
        // The total is prefixed with a slash so it reads after the received count; for example, a
        // total of 10 renders as /10 followed by the givesmtred_ges string.
        holder.totalCountView.setText("/" + entity.total_count + context.getString(R.string.givesmtred_ges));
        return convertView;
    }

    class ViewHolder {
        ImageView imageView;
        TextView nameView, timeView, amountView, totalCountView, typeView, receiveCountView, contentsView;
        LinearLayout typeLayout;
    }
}
