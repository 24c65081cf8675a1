/*
 * Adds a header row above a wrapped adapter that sums up the red bags for the current state, next
 * to the user's logo. setData stores the summary and setState picks which counts are shown. Both
 * refresh position 0, and onBindHeaderViewHolder builds styled text from the two values together.
 */
package com.elvelin.framework.red_bag;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvelin.framework.common.adapter.HeaderViewAdapter;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.repository.bean.response.RedBagsInfoRes;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.MaisidiApplication;
import com.selberix.b2bapp.R;

class RedBagHeaderViewAdapter<T extends RecyclerView.Adapter> extends HeaderViewAdapter<T> {

    RedBagsInfoRes.Data data;

    public RedBagHeaderViewAdapter(T adapter) {
        super(adapter);
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder HeaderViewHolder(View view) {
        return new HeaderViewHolder(view);
    }

    @Override
    protected int getHeaderViewResId() {
        return R.layout.head_red_bag;
    }

    @Override
    protected void onBindHeaderViewHolder(RecyclerView.ViewHolder viewHolder) {
        // Until setData has been called there is nothing to show, so the header keeps its layout
        // text.
        if (data == null) return;

        CharSequence cs = null;
        int color2 = 0xFF1C1C1C;
        SpannableStringBuilder span2 = null;

        // Example: open_num "5" gives "已拆5个红包，共" with red over indices 2 to 3, which are exactly
        // the digits after the two leading characters.
        if (state == 0) {
            cs = new SpannableStringBuilder("已拆").append(data.open_num).append("个红包，共");
            ((SpannableStringBuilder) cs).setSpan(new ForegroundColorSpan(0xFFFB4142), 2
                    , 2 + data.open_num.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            span2 = new SpannableStringBuilder(data.sum_amount).append("元");
            color2 = 0xFFFB4142;
        } else if (state == 1) {
            cs = "未拆红包，共";
            span2 = new SpannableStringBuilder(data.no_open).append("个");
        } else if (state == 2) {
            cs = "已过期红包，共";
            span2 = new SpannableStringBuilder(data.overdue_num).append("个");
        } else {
            // Any other state gives null text and colour 0, which is fully transparent.
            color2 = 0;
        }

        if (span2 != null) {
            // Shrinks only the last character, the unit, to 13dp, so the number keeps the layout's
            // larger size.
            span2.setSpan(new AbsoluteSizeSpan(13, true), span2.length() - 1
                    , span2.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        HeaderViewHolder vh = (HeaderViewHolder) viewHolder;
        vh.tv.setText(cs);
        vh.tv2.setTextColor(color2);
        vh.tv2.setText(span2);
    }

    public void setData(RedBagsInfoRes.Data data) {
        this.data = data;
        // Notifies even when data is null, and the bind then returns early.
        notifyItemChanged(0);
    }

    /**
     * Defaults to 0, the opened-bags summary, until setState is called.
     */
    private int state;

    public void setState(int state) {
        this.state = state;
        // Without data a redraw would show nothing new, so no notification is sent.
        if (data != null) notifyItemChanged(0);
    }

    public static class HeaderViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.img)
        SimpleDraweeView img;
        @BindView(R.id.tv)
        TextView tv;
        @BindView(R.id.tv2)
        TextView tv2;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // The logo comes from the user in the global data and is set once when the holder is
            // created, not on later binds.
            img.setImageURI(((UserEntity) MaisidiApplication.getGlobalData().getUser().getValue()).logo_url);
        }
    }
}
