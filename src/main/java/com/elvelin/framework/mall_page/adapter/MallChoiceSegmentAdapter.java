/*
 * Draws the tabs of a choice segment from a MallDisplayModel, turning each entry in details into a
 * cell with a title and a subtitle. The entry whose type_attr_id equals the model's type_attr_id
 * is drawn as selected. Tapping a cell passes the model and the tapped position to
 * SegmentActionlistener. reloadData swaps in a model and redraws all cells.
 */
package com.elvelin.framework.mall_page.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvelin.framework.mall_page.model.MallDisplayModel;
import com.elvelin.framework.mall_page.model.MallMuduleContentModel;
import com.selberix.b2bapp.R;

public class MallChoiceSegmentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private MallDisplayModel displayModel;
    private SegmentActionlistener actionListener;

    public MallChoiceSegmentAdapter(MallDisplayModel data, SegmentActionlistener action) {
        this.displayModel = data;
        this.actionListener = action;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        View view = inflater.inflate(R.layout.mall_choice_item_cell, viewGroup, false);

        return new MallChoiceItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int position) {


        MallChoiceItemViewHolder itemViewHolder = (MallChoiceItemViewHolder) viewHolder;
        // Skips binding when the position is beyond details, leaving the recycled cell unchanged.
        if (position < displayModel.details.size()) {
            MallMuduleContentModel item = displayModel.details.get(position);

            Context mcontext = itemViewHolder.itemView.getContext();

            itemViewHolder.title.setText(item.title);
            itemViewHolder.subtitle.setText(item.sub_title);

            // equals is called on the model's value, so displayModel.type_attr_id must be
            // non-null. Example: if the model holds "b" and details hold "a", "b", "c", only the
            // second cell gets the blue title and the white subtitle on the blue drawable.
            if (displayModel.type_attr_id.equals(item.type_attr_id)) {
                itemViewHolder.title.setTextColor(mcontext.getResources().getColor(R.color.blue_custom10));
                itemViewHolder.subtitle.setTextColor(mcontext.getResources().getColor(R.color.white));
                itemViewHolder.subtitle.setBackground(mcontext.getResources().getDrawable(R.drawable.shape_rect__bg_blue_r9));
            } else {
                itemViewHolder.title.setTextColor(mcontext.getResources().getColor(R.color.black_custom4));
                itemViewHolder.subtitle.setTextColor(mcontext.getResources().getColor(R.color.black_custom4));
                // Unselected cells also reset the subtitle background, because a recycled cell may
                // still carry the selected drawable.
                itemViewHolder.subtitle.setBackgroundColor(mcontext.getResources().getColor(R.color.alpha));
            }

            // The click goes on the item_bg layout, and the position is captured when the cell is
            // bound.
            itemViewHolder.bg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (actionListener != null) {
                        actionListener.choiceSelect(displayModel, position);
                    }
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        // A null model or a null details list shows no cells.
        return (displayModel == null || displayModel.details == null) ? 0 : displayModel.details.size();
    }

    public void reloadData(MallDisplayModel data) {
        this.displayModel = data;
        notifyDataSetChanged();
    }

    public class MallChoiceItemViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout bg;
        private TextView title;
        private TextView subtitle;

        public MallChoiceItemViewHolder(@NonNull View itemView) {
            super(itemView);
            bg = itemView.findViewById(R.id.item_bg);
            title = itemView.findViewById(R.id.title);
            subtitle = itemView.findViewById(R.id.subtitle);
        }
    }

    /**
     * Implemented by MallNewAdapter, which stores the chosen entry's type_attr_id on the model.
     */
    public interface SegmentActionlistener {
        void choiceSelect(MallDisplayModel displayModel, int position);
    }
}
