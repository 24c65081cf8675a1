/*
 * Renders a chat thread in a RecyclerView from a list of MessageEntity items. A message whose
 * sender equals the seller id given to the constructor gets a right-side row, and any other
 * message gets a left-side row. getItemViewType picks the type, onCreateViewHolder inflates the
 * matching layout, and onBindViewHolder hands off to bindLeftData or bindRightData by holder
 * class. Items reach the list only through the live reference returned by getList. Both bind paths
 * show or hide a row's time by comparing it with a neighbouring message against a three-minute
 * gap.
 */
package com.selberix.framework.chat.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvelin.framework.util.TimeUtil;
import com.elvelin.framework.message.entity.MessageEntity;
import com.elvelin.framework.widget.ChatItemLeftView;
import com.elvelin.framework.widget.ChatItemRightView;
import com.selberix.b2bapp.R;

import java.util.ArrayList;
import java.util.List;

public class ChatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View-type codes returned by getItemViewType and checked in onCreateViewHolder; TYPE_RIGHT
     * marks messages whose sender is seller_id.
     */
    private static final int TYPE_LEFT = 0;
    private static final int TYPE_RIGHT = 1;

    private LayoutInflater inflater;

    /**
     * Returns the backing list itself, so changes made through it appear only after the caller
     * notifies the adapter.
     */
    public List<MessageEntity> getList() {
        return list;
    }

    private List<MessageEntity> list;
    private String seller_id;

    public ChatAdapter(Context context, String sellerId) {
        inflater = LayoutInflater.from(context);
        list = new ArrayList<>();
        this.seller_id = sellerId;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public int getItemViewType(int position) {
        MessageEntity entity = list.get(position);
        // Calls equals on sender, so every entity needs a non-null sender; a null seller_id just
        // makes every row TYPE_LEFT.
        return entity.sender.equals(seller_id) ? TYPE_RIGHT : TYPE_LEFT;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        MessageEntity entity = list.get(position);
        // Branching on holder class gives the same result as the view type, because
        // onCreateViewHolder creates a RightViewHolder only for TYPE_RIGHT.
        if (holder instanceof RightViewHolder) {
            bindRightData(position, entity, (RightViewHolder) holder);
        } else {
            bindLeftData(position, entity, (LeftViewHolder) holder);
        }
    }


    private void bindLeftData(int position, MessageEntity entity, LeftViewHolder holder) {
        holder.chatItemLeftView.initItemViewData(entity);
        holder.time.setText(TimeUtil.formatTime(entity.timeMillis));

        MessageEntity preEntity = null;
        // At position 0, get(-1) throws IndexOutOfBoundsException, which is caught so that
        // preEntity stays null.
        try {
            preEntity = list.get(position - 1);
        } catch (Exception ex) {
            // first message, no previous one
        }
        // A left row shows its time when it is the first row, or when it comes at least 180000 ms
        // (3 minutes) after the previous message. For example, a gap of 179000 ms hides it and a
        // gap of 180000 ms shows it.
        if (preEntity == null || entity.timeMillis - preEntity.timeMillis >= 180 * 1000) {
            holder.time.setVisibility(View.VISIBLE);
        } else {
            holder.time.setVisibility(View.GONE);
        }
    }

    private void bindRightData(int position, MessageEntity entity, RightViewHolder holder) {
        // The listener is replaced on every bind, so a recycled view reports into this adapter's
        // list; callbacks use their own position argument, which shadows the bound position.
        holder.chatItemRightView.setOnSendListener(new ChatItemRightView.OnSendListener() {
            @Override
            public void onSending(int position, int status) {
                try {
                    // Updates status in place without notifying the adapter, so the row is redrawn
                    // only on its next bind.
                    list.get(position).status = status;
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onSend(int position, String receiver, String sender, long timeMillis, String gid, int status) {
                try {
                    MessageEntity entity = list.get(position);
                    // gid and status are written only if the entry at that index still has the
                    // same receiver, sender and timeMillis, so an index that now holds another
                    // message is left alone. TextUtils.equals treats two nulls as equal.
                    if (TextUtils.equals(entity.receiver, receiver)
                            && TextUtils.equals(entity.sender, sender)
                            && entity.timeMillis == timeMillis) {
                        list.get(position).gid = gid;
                        list.get(position).status = status;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

        });
        // Passes the adapter position, which is the index the listener callbacks above look up in
        // list.
        holder.chatItemRightView.initItemViewData(position, entity);
        holder.time.setText(TimeUtil.formatTime(entity.timeMillis));

        MessageEntity nextEntity = null;
        try {
            // On the last row get(position + 1) throws and is caught, leaving nextEntity null.
            nextEntity = list.get(position + 1);
        } catch (Exception ex) {
            // last message, no next one
        }
        // Right rows compare with the next message instead of the previous one. For example, this
        // row at 10:00:00 and the next at 10:05:00 give 300000 ms, which is at least 180000, so
        // the time is shown. The last row never shows it.
        if (nextEntity != null && nextEntity.timeMillis - entity.timeMillis >= 180 * 1000) {
            holder.time.setVisibility(View.VISIBLE);
        } else {
            holder.time.setVisibility(View.GONE);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_RIGHT) {
            // Inflating with a null parent discards the layout root's params, which is why both
            // holders set their own.
            View view = inflater.inflate(R.layout.list_item_chat_right, null);
            return new RightViewHolder(view);
        } else {
            View view = inflater.inflate(R.layout.list_item_chat_left, null);
            return new LeftViewHolder(view);
        }
    }

    class LeftViewHolder extends RecyclerView.ViewHolder {
        public TextView time;
        public ChatItemLeftView chatItemLeftView;

        public LeftViewHolder(View itemView) {
            super(itemView);
            // Forces full width and wrap-content height, since the view was inflated without a
            // parent.
            itemView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            time = (TextView) itemView.findViewById(R.id.list_item_msg_time);
            chatItemLeftView = (ChatItemLeftView) itemView.findViewById(R.id.list_item_chat_bottom);
        }
    }

    class RightViewHolder extends RecyclerView.ViewHolder {
        public TextView time;
        public ChatItemRightView chatItemRightView;

        public RightViewHolder(View itemView) {
            super(itemView);
            itemView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            time = (TextView) itemView.findViewById(R.id.list_item_msg_time);
            chatItemRightView = (ChatItemRightView) itemView.findViewById(R.id.list_item_chat_bottom);
        }
    }
}
