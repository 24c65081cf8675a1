/*
 * Lists MessageEntity items as system messages in a ListView. Each row shows the app logo, a fixed
 * sender label, the message content, a time and a badge reading "1". The time shown is the clock
 * at the moment the row is bound, not a value taken from the message. The list is held by
 * reference from the constructor.
 */
package com.elvelin.framework.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvelin.framework.entry.MessageEntity;
import com.selberix.b2bapp.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class MyMessageAdapter extends BaseAdapter {
    ArrayList<MessageEntity> list;
    String filePath;

    Context context;

    public MyMessageAdapter(ArrayList<MessageEntity> list, Context context) {
        this.context = context;
        setList(list);


    }


    private void setList(ArrayList<MessageEntity> list) {
        // A null argument leaves the field null. getCount then returns zero, so getView is not
        // reached.
        if (list == null) {
            new ArrayList<MessageEntity>();
        } else {
            this.list = list;
        }
    }

    @Override
    public int getCount() {
        return this.list != null ? this.list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return this.list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids do not tell rows apart.
        return 0;
    }

    @SuppressLint({"InflateParams", "SimpleDateFormat"})
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MessageViewHolder holder;
        if (convertView == null) {
            holder = new MessageViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_message, null);
            holder.icon = (ImageView) convertView.findViewById(R.id.static_icon);
            holder.senderName = (TextView) convertView.findViewById(R.id.senderName);
            holder.contentText = (TextView) convertView.findViewById(R.id.mesgcon);
            holder.timeText = (TextView) convertView.findViewById(R.id.timeText);
            holder.newMsgLabel = (TextView) convertView.findViewById(R.id.item_newmsg_label);
            convertView.setTag(holder);
        } else {
            holder = (MessageViewHolder) convertView.getTag();
        }

        MessageEntity information = this.list.get(position);
        holder.icon.setImageResource(R.drawable.logo);
        holder.senderName.setText("系统消息");
        holder.contentText.setText(information.getContent());

        // A new formatter is built on each bind. The pattern writes year, month and day with
        // Chinese unit characters, then hours, minutes and seconds, followed by trailing spaces.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日    HH:mm:ss     ");
        Date curDate = new Date(System.currentTimeMillis());
        String time = formatter.format(curDate);
        holder.timeText.setText(time);


        holder.newMsgLabel.setText("1");

        return convertView;
    }

    class MessageViewHolder {


        ImageView icon;
        TextView contentText;
        TextView senderName;
        TextView timeText;

        TextView newMsgLabel;


    }


}
