/*
 * Binds a two-column vertical staggered grid of goods for the choice list. Each bind copies the
 * display model's choiceList, tags every goods item with an item_type code chosen from its
 * jump_value, then installs a new layout manager and a MallChoiceListAdapter over the tagged list.
 */
package com.elvelin.framework.mall_page.viewHolder;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import com.elvelin.framework.mall_page.adapter.MallChoiceListAdapter;
import com.elvelin.framework.mall_page.model.MallDisplayModel;
import com.elvelin.framework.mall_page.model.MallGoodsModel;
import com.selberix.b2bapp.R;

import java.util.ArrayList;

public class MallChoiceListViewHolder extends RecyclerView.ViewHolder {
    private RecyclerView recycleView;
    private MallChoiceListAdapter adapter;
    private ArrayList<MallGoodsModel> dataSource;

    public MallChoiceListViewHolder(View itemView) {
        super(itemView);
        recycleView = itemView.findViewById(R.id.choise_recycle_view);
        dataSource = new ArrayList<>();

    }

    public void fillView(MallDisplayModel displayModel) {
        // The copy is shallow, so the item_type writes below change the same MallGoodsModel
        // objects that displayModel.choiceList holds. jump_value must be non-null for the equals
        // calls to succeed.
        dataSource = new ArrayList<>(displayModel.choiceList);
        for (MallGoodsModel content : dataSource) {
            if (content.jump_value.equals("32")){
                content.item_type = 120;
            } else if (content.jump_value.equals("55")){
                content.item_type = 121;
            } else {
                content.item_type = 122;
            }
        }

        StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(2,StaggeredGridLayoutManager.VERTICAL);
        recycleView.setLayoutManager(manager);
        adapter = new MallChoiceListAdapter(dataSource);
        recycleView.setAdapter(adapter);

    }

}
