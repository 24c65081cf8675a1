/*
 * Feeds a ListView with VIP comment rows, each showing the commenter's portrait, name, like state
 * and count, date, comment text and goods name. Rows are reused through a ViewHolder kept in the
 * row's tag. setData replaces the list and addData appends further pages, and both trigger a
 * redraw. A tap on a row's like icon is handed to the registered CommentListener with that row's
 * comment; the adapter itself changes no data on a tap.
 */
package com.elvelin.framework.vip.vip2.main;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvelin.framework.repository.bean.response.VipCommentRes;
import com.elvelin.framework.util.DateUtils;
import com.elvelin.framework.util.ImageLoader2;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class VipCommentAdapter extends BaseAdapter {
    List<VipCommentRes.VipComment> data;
    /**
     * Formats comment times as month-day hour:minute, for example 03-07 14:05; one instance is
     * shared by every row.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");
    CommentListener commentListener;

    @Override
    public int getCount() {
        // A null list counts as empty, so getView and getItem are not asked for rows before data
        // is set.
        return data == null ? 0 : data.size();
    }

    @Override
    public VipCommentRes.VipComment getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // New rows get a holder stored in the view tag; recycled rows reuse that holder instead of
        // looking their views up again.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vip_comment, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final VipCommentRes.VipComment item = getItem(position);
        ImageLoader2.loadImage(holder.portrait, item.head_imgurl, 28, 28, true);
        holder.name.setText(item.user_name);
        // Only a click_state of 1 shows the icon as selected; any other value shows it unselected.
        holder.good.setSelected(item.click_state == 1);
        // The listener is replaced on every bind because rows are recycled; otherwise a reused row
        // would report the comment it showed before.
        holder.good.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (commentListener != null)
                    commentListener.onCommentGoodClick(item);
            }
        });
        holder.count.setText(String.valueOf(item.click_count));
        // DateUtils turns create_time into epoch milliseconds before it is formatted.
        holder.date.setText(sdf.format(new Date(DateUtils.parseTimestampMillis(item.create_time))));
        holder.comment.setText(item.comment);
        holder.introduction.setText(item.goods_name);
        return convertView;
    }

    public void setData(List<VipCommentRes.VipComment> data) {
        // Keeps the caller's list itself, not a copy, so later addData calls append into that same
        // list.
        this.data = data;
        notifyDataSetChanged();
    }

    public void addData(List<VipCommentRes.VipComment> data) {
        // A null or empty page changes nothing and causes no redraw.
        if (data == null || data.size() == 0)
            return;
        if (this.data == null)
            this.data = new ArrayList<>(data.size());

        this.data.addAll(data);
        notifyDataSetChanged();
    }

    public static class ViewHolder {
        @BindView(R.id.portrait)
        SimpleDraweeView portrait;
        @BindView(R.id.name)
        TextView name;
        @BindView(R.id.good)
        ImageView good;
        @BindView(R.id.count)
        TextView count;
        @BindView(R.id.date)
        TextView date;
        @BindView(R.id.comment)
        TextView comment;
        @BindView(R.id.introduction)
        TextView introduction;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    public void setCommentListener(CommentListener commentListener) {
        this.commentListener = commentListener;
    }

    public interface CommentListener {
        void onCommentGoodClick(VipCommentRes.VipComment item);
    }
}
