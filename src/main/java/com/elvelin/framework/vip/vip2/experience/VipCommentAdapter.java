/*
 * Lists VIP comments in a ListView. Each row shows the commenter's portrait and name, a like
 * toggle with its count, the creation time, the comment text and the goods name. Rows reuse
 * recycled views through a ViewHolder stored as the view's tag. Like clicks go to an optional
 * CommentListener. setData replaces the list and addData extends it, and both refresh the view.
 */
package com.elvelin.framework.vip.vip2.experience;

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

/**
 * 评论适配器
 */
public class VipCommentAdapter extends BaseAdapter {

    /**
     * Null until setData or addData supplies a list; getCount treats null as empty.
     */
    List<VipCommentRes.VipComment> data;

    @Override
    public int getCount() {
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

    /**
     * One formatter serves all rows: two-digit month and day, then 24-hour hour and minute.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // A row is inflated, and its holder stored as the tag, only when no recycled view is
        // given; recycled rows read their holder back from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vip_comment, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final VipCommentRes.VipComment item = getItem(position);
        // The portrait is loaded at 28 by 28; the meaning of the trailing flag lies in
        // ImageLoader2.
        ImageLoader2.loadImage(holder.portrait, item.head_imgurl, 28, 28, true);

        holder.name.setText(item.user_name);
        // The like icon is drawn selected only when click_state is exactly 1.
        holder.good.setSelected(item.click_state == 1);
        // A new listener is set on every bind so the captured item matches the row's current
        // position, not the item the recycled view showed before.
        holder.good.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (commentListener != null) {
                    commentListener.onCommentGoodClick(item);
                }
            }
        });

        holder.count.setText(String.valueOf(item.click_count));
        // create_time is converted to milliseconds by DateUtils before formatting.
        holder.date.setText(sdf.format(new Date(DateUtils.parseTimestampMillis(item.create_time))));
        holder.comment.setText(item.comment);

        holder.introduction.setText(item.goods_name);

        return convertView;
    }

    public void setData(List<VipCommentRes.VipComment> list) {
        // The given list is stored as is, so a later addData appends into that same list object.
        this.data = list;
        notifyDataSetChanged();
    }

    public void addData(List<VipCommentRes.VipComment> list) {
        // A null or empty page is ignored and no refresh happens.
        if (list == null || list.size() == 0) {
            return;
        }

        // Creates the list on first use, sized for the incoming page.
        if (data == null) {
            data = new ArrayList<>(list.size());
        }
        data.addAll(list);
        notifyDataSetChanged();
    }

    public static class ViewHolder {

        @BindView(R.id.comment)
        TextView comment;
        @BindView(R.id.count)
        TextView count;
        @BindView(R.id.date)
        TextView date;
        @BindView(R.id.good)
        ImageView good;
        @BindView(R.id.introduction)
        TextView introduction;
        @BindView(R.id.name)
        TextView name;
        @BindView(R.id.portrait)
        SimpleDraweeView portrait;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    public interface CommentListener {
        void onCommentGoodClick(VipCommentRes.VipComment comment);
    }

    /**
     * May stay null, in which case like clicks do nothing.
     */
    CommentListener commentListener;

    public void setCommentListener(CommentListener commentListener) {
        this.commentListener = commentListener;
    }
}
