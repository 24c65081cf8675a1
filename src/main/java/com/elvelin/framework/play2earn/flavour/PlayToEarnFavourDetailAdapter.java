/*
 * Shows one tab's people as RecyclerView rows, each with an avatar, a name, an optional user-type
 * badge, a like count and a time. The fragment creates it with its state and fills it through
 * setData for a first page or addAll for later pages. Tapping a row opens
 * PlayToEarnPersonInfoActivity with that person's user_id.
 */
package com.elvelin.framework.play2earn.flavour;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvelin.framework.play2earn.info.PlayToEarnPersonInfoActivity;
import com.elvelin.framework.repository.bean.response.PlayToEarnFavourDetailListResponse;
import com.elvelin.framework.util.ImageLoader2;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

import java.util.ArrayList;
import java.util.List;

public class PlayToEarnFavourDetailAdapter extends RecyclerView.Adapter<PlayToEarnFavourDetailAdapter.ViewHolder> {
    List<PlayToEarnFavourDetailListResponse.Item> mData;
    /**
     * Page state: 0 picks the first count wording in onBindViewHolder, and any other value picks
     * the second.
     */
    int state;

    PlayToEarnFavourDetailAdapter(int state) {
        this.state = state;
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_play_earn_favour, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // mData is non-null here, because getItemCount reports 0 while it is null.
        final PlayToEarnFavourDetailListResponse.Item item = mData.get(position);
        ImageLoader2.loadImage(holder.portrait, item.head_img, 28, 28, true);
        holder.tvName.setText(item.nick_name);
        // user_type 1 and 2 each show their own badge and any other value hides it; every branch
        // sets visibility because holders are reused for other rows.
        if (item.user_type == 1) {
            holder.ivUserType.setImageResource(R.drawable.ico_dear_friend_link);
            holder.ivUserType.setVisibility(View.VISIBLE);
        } else if (item.user_type == 2){
            holder.ivUserType.setImageResource(R.drawable.ico_general_friend_link);
            holder.ivUserType.setVisibility(View.VISIBLE);
        } else {
            holder.ivUserType.setVisibility(View.GONE);
        }
        if (state == 0) {
            holder.tvNum.setText("赞了你" + item.liked_count + "次");
        } else {
            holder.tvNum.setText("赞了他" + item.liked_count + "次");
        }
        holder.tvTime.setText(item.liked_time);
        // A listener is set on every bind, so the captured item is the row now shown, not one the
        // holder showed before.
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                holder.root.getContext().startActivity(new Intent(holder.root.getContext(), PlayToEarnPersonInfoActivity.class).putExtra("id", item.user_id));
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder{


        @BindView(R.id.portrait)
        SimpleDraweeView portrait;
        @BindView(R.id.tvName)
        TextView tvName;
        @BindView(R.id.ivUserType)
        ImageView ivUserType;
        @BindView(R.id.tvNum)
        TextView tvNum;
        @BindView(R.id.tvTime)
        TextView tvTime;
        @BindView(R.id.root)
        View root;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Keeps the given list itself, so a later addAll appends into that same list; null is allowed
     * and shows no rows.
     */
    public void setData(List<PlayToEarnFavourDetailListResponse.Item> data) {
        mData = data;
        notifyDataSetChanged();
    }

    public void addAll(List<PlayToEarnFavourDetailListResponse.Item> data) {
        if (mData == null) {
            mData = new ArrayList<>();
        }
        // The size before appending is the first new position: 10 rows plus 10 new ones notify
        // positions 10 to 19.
        int size = mData.size();
        // List.addAll returns false for an empty list, so nothing is notified when no rows arrive.
        if (mData.addAll(data)) {
            notifyItemRangeInserted(size, data.size());
        }
    }
}
