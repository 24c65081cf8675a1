/*
 * Footer row of the mall list that shows whether more pages remain. A tap on its text while more
 * remain broadcasts the ACTION_MALL_LOAD_MORE intent.
 */
package com.elvelin.framework.mall_page.viewHolder;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.elvelin.framework.mall_page.model.MallDisplayModel;
import com.selberix.b2bapp.R;

public class MallLoadMoreFooterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private TextView loadMoreText;
    private MallDisplayModel displayModel;

    public MallLoadMoreFooterViewHolder(View itemView) {
        super(itemView);
        this.loadMoreText = itemView.findViewById(R.id.load_more_text);
    }

    public void fillView(MallDisplayModel displayModel) {
        this.displayModel = displayModel;
        // extraBool true means everything has been loaded; false shows the pull-up-to-load-more
        // prompt.
        if (displayModel.extraBool) {
            this.loadMoreText.setText("已经全部加载完毕");
        } else {
            this.loadMoreText.setText("上拉加载更多");
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.load_more_text) {
            // fillView must run first, because displayModel is read here. Once everything is
            // loaded, taps send nothing.
            if (!displayModel.extraBool){
                this.loadMoreText.getContext().sendBroadcast(new Intent("com.selberix.b2bapp.ACTION_MALL_LOAD_MORE"));
            }
        }
    }
}
