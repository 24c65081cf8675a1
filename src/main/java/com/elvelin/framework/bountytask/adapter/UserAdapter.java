/*
 * Shows a row of small user avatars in a RecyclerView. The item count is exactly the size given to
 * the constructor, not the length of join_detail. Avatars are loaded only when sign is 0. Only
 * holders created while the adapter-wide holderCount is below 8 get an icon view to load into.
 */
package com.elvelin.framework.bountytask.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.elvelin.framework.bountytask.entity.JoinDetails;
import com.elvelin.framework.util.ImageLoader2;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

import java.util.List;

public class UserAdapter extends RecyclerView.Adapter<UserAdapter.ViewHolder> {

    private LayoutInflater inflater;
    private Context context;
    private int size;
    private List<JoinDetails> join_detail;
    private int sign;
    /**
     * Shared by all holders of this adapter; it counts the ones that looked up an icon, so it
     * stops at 8.
     */
    private int holderCount = 0;

    public UserAdapter(Context context, int size,List<JoinDetails> join_detail,int sign) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.size = size;
        this.join_detail = join_detail;
        this.sign = sign;
    }


    @Override
    public UserAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the holder sets its own wrap-content layout params.
        View view = inflater.inflate(R.layout.activity_bountytask_user_item, null);
        UserAdapter.ViewHolder holder = new UserAdapter.ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(UserAdapter.ViewHolder holder, int position) {
        // Holders created past the eighth have no icon, so binding does nothing for them.
        if(holder.icon==null){return;}
        if(sign==0){
            // Indexes join_detail by position, so with sign 0 the given size must not exceed the
            // list's length.
            ImageLoader2.loadImage(holder.icon, join_detail.get(position).logo, 25, 25, true);
        }

    }

    @Override
    public int getItemCount() {
        return size;
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        SimpleDraweeView icon;

        public ViewHolder(View itemView) {
            super(itemView);
           //设置自定义LayoutParams
            ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            itemView.setLayoutParams(layoutParams);
            if(holderCount==8){ //兼容不超过8条数据
                return;
            }
            icon = (SimpleDraweeView) itemView.findViewById(android.support.v4.R.id.icon);
            // Holders past the eighth return before this line, which keeps the counter at 8.
            holderCount++;
        }
    }
}
