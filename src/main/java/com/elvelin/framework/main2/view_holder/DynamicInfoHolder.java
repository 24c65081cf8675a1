/*
 * Shows a home-page block of new messages. The constructor inflates the block into the given
 * parent. setData then fills its LinearLayout with one row per message, and hides the whole block
 * when the list is null or empty. The BaseAdapter methods build the rows, but setData adds them
 * straight into the layout rather than attaching the adapter to a list view. handleData and
 * clearData are the IViewHolder entry points, and both go through setData. The action view opens
 * the message screen, or the login screen for a test account.
 */
package com.elvelin.framework.main2.view_holder;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvelin.framework.http.response.Main2PageResponse;
import com.elvelin.framework.main.MainDelegateView;
import com.elvelin.framework.message.MessageNewActivity;
import com.elvelin.framework.util.AppUtils;
import com.elvelin.framework.util.AppUtils2;
import com.elvelin.framework.util.TestAccountUtil;
import com.selberix.b2bapp.R;

import java.util.List;

public class DynamicInfoHolder extends BaseAdapter implements IViewHolder {


    @BindView(R.id.root)
    View root;
    @BindView(R.id.lv)
    LinearLayout lv;
    @BindView(R.id.action)
    View action;
    MainDelegateView delegateView;
    ViewGroup viewGroup;

    /**
     * Current message list; it may be null, and getCount treats null as zero rows.
     */
    private List<Main2PageResponse.NewMsg> data;
    /**
     * Ten dp in pixels, computed once; getView subtracts it as a margin when capping the message
     * width.
     */
    int dp10;

    public DynamicInfoHolder(ViewGroup viewGroup, MainDelegateView delegateView) {
        this.viewGroup = viewGroup;
        this.delegateView = delegateView;
        this.dp10 = AppUtils.dpToPx(viewGroup.getContext(), 10);
        // Inflates the block attached to viewGroup, then binds root, lv and action; the click
        // listener below needs action to be bound already.
        ButterKnife.bind(this, LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.main2_new_msgs, viewGroup, true));
        action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Test accounts go to login and skip both the broadcast and the message screen.
                if (TestAccountUtil.isTestUser()) {
                    AppUtils2.jumpToLogin(((Activity) v.getContext()));
                    return;
                }
                v.getContext().sendBroadcast(new Intent("com.selberix.b2bapp.ACTION_MESSAGE_DOT_HIDE"));
                v.getContext().startActivity(new Intent(v.getContext(), MessageNewActivity.class));
            }
        });
    }

    public void setData(List<Main2PageResponse.NewMsg> data) {
        this.data = data;
        // Null and empty lists only hide the block; the old rows stay in lv until a non-empty list
        // replaces them.
        if (data == null || data.size() == 0) {
            root.setVisibility(View.GONE);
        } else {
            root.setVisibility(View.VISIBLE);
            // Removes the previous rows, so repeated setData calls don't stack duplicate rows.
            lv.removeAllViews();
            if (getCount() > 0) {
                for (int i = 0; i < getCount(); i++) {
                    // Passing null as convertView makes each row inflate a fresh view with its own
                    // holder.
                    lv.addView(getView(i, null, lv));
                }
            }
        }
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public Main2PageResponse.NewMsg getItem(int i) {
        // There is no null or range check here; callers pass indices below getCount.
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, final ViewGroup parent) {
        final MsgViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_main2_new_msgs, parent, false);
            holder = new MsgViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (MsgViewHolder) view.getTag();
        }

        final Main2PageResponse.NewMsg item = getItem(i);
        holder.time.setText(item.time);
        // parent.getWidth() is 0 before layout, so the sizing runs in a posted task. The text is
        // also set inside that task, so it appears only once the task runs.
        holder.content.post(new Runnable() {
            @Override
            public void run() {
                String msgContent = "·    " + item.content;
                float textWidth1 = holder.content.getPaint().measureText(msgContent);
                float textWidth2 = holder.time.getPaint().measureText(holder.time.getText().toString());
                // 内容最多占用时间文字以外的剩余宽度
                float lineVideoWidth = parent.getWidth() - textWidth2 - dp10;
                ViewGroup.LayoutParams params = holder.content.getLayoutParams();
                // The content width is the smaller of its own text width and the space left beside
                // the time text. For example, with a 1080px parent, 200px of time text and dp10 at
                // 30px, the cap is 850px: a 1000px message is clipped to 850px, while a 400px one
                // keeps 400px.
                params.width = (int) Math.min(textWidth1, lineVideoWidth);
                holder.content.setLayoutParams(params);
                holder.content.setText(msgContent);
            }
        });
        // Only the last row hides its divider.
        if (i == getCount() - 1) {
            holder.spacer.setVisibility(View.GONE);
        } else {
            holder.spacer.setVisibility(View.VISIBLE);
        }
        return view;
    }


    @Override
    public IViewHolder getRealHolder() {
        return null;
    }

    @Override
    public void handleData(@NonNull Object... objs) {
        // Only a List in the first argument is shown; anything else, including no arguments,
        // clears the block.
        if (objs.length > 0 && objs[0] instanceof List) {
            setData(((List<Main2PageResponse.NewMsg>) objs[0]));
        } else {
            clearData();
        }
    }

    @Override
    public void clearData() {
        setData(null);
    }

    /**
     * Views of one row, bound once per inflated row and stored as that row's tag so getView can
     * reuse them.
     */
    public static class MsgViewHolder {
        @BindView(R.id.time)
        TextView time;
        @BindView(R.id.content)
        TextView content;
        @BindView(R.id.spacer)
        View spacer;

        public MsgViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
