/*
 * Lists the options of a promotion ChoiceGroup. Each row shows an option's id as a label and its
 * name as the content text. Tapping a row whose id equals the fixed label string in the click
 * check opens a goods detail through CommonTask, using the option's value. The label gets a
 * rounded outline once its view has been measured.
 */
package com.elvelin.framework.good.detail_v3;

import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvelin.framework.good.detail_v3.data.ChoiceGroup;
import com.elvelin.framework.http.task.CommonTask;
import com.selberix.b2bapp.R;

import java.util.List;

class GoodDetailV3PromotionAdapter extends RecyclerView.Adapter<GoodDetailV3PromotionAdapter.GoodDetailV3PromotionVH> {
    /**
     * The list given by setData(), or null before it is called or when the dialog receives no
     * group.
     */
    List<ChoiceGroup.ChoiceOption> data;

    @NonNull
    @Override
    public GoodDetailV3PromotionVH onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new GoodDetailV3PromotionVH(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_good_detail_v3_promotion_dialog, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull GoodDetailV3PromotionVH goodDetailV3PromotionVH, int i) {
        final ChoiceGroup.ChoiceOption option = data.get(i);
        // The option's id doubles as the visible label text, which is why the click handler below
        // compares against it.
        goodDetailV3PromotionVH.type.setText(option.id);
        goodDetailV3PromotionVH.content.setText(option.name);

        goodDetailV3PromotionVH.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calling equals on the constant keeps a null id from throwing; rows with any
                // other id do nothing when tapped.
                if ("赠品".equals(option.id)) {
                    CommonTask commonTask = new CommonTask(v.getContext());
                    // The value is turned into text with String.valueOf, so a null value arrives
                    // as the text "null" rather than throwing.
                    commonTask.openGoodsDetail(String.valueOf(option.value));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows.
        return data == null ? 0 : data.size();
    }

    public void setData(List<ChoiceGroup.ChoiceOption> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public static class GoodDetailV3PromotionVH extends RecyclerView.ViewHolder {
        @BindView(R.id.type)
        TextView type;
        @BindView(R.id.content)
        TextView content;

        public GoodDetailV3PromotionVH(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            // The label has no size yet in the constructor, so its height is read in a runnable
            // posted to run after layout.
            type.post(new Runnable() {
                @Override
                public void run() {
                    GradientDrawable gd = new GradientDrawable();//创建drawable
                    // The outline is 1 pixel wide, in an opaque blue given as ARGB.
                    gd.setStroke(1, 0xff2978cc);
                    // A radius of half the height rounds both ends fully into a pill. The division
                    // is on integers, so a 41-pixel label gets radius 20 and a 40-pixel label also
                    // gets 20.
                    gd.setCornerRadius(type.getHeight() / 2);
                    type.setBackground(gd);
                }
            });
        }
    }
}
