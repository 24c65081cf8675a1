/*
 * Holds the views of the reviews section and the adapters that fill it. EvaluationAdapter feeds a
 * ListView with at most maxVisibleItems reviews and reuses row views through a holder kept in each
 * row's tag. Each row draws a five-step rating and hands the review's pictures to a new
 * EvaluationPicAdapter on a horizontal RecyclerView. Review values are read from the fields of a
 * generic OptionHolder.Option.
 */
package com.elvelin.framework.good.detail_v3.viewholder;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvelin.framework.good.detail_v3.data.OptionHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

import java.util.List;

public class EvalutionVH {
    @BindView(android.support.v4.R.id.title)
    TextView title;
    @BindView(R.id.rate)
    TextView rate;
    @BindView(R.id.lv)
    ListView lv;
    @BindView(R.id.more_layout)
    View more_layout;
    @BindView(R.id.more)
    View more;
    //只显示三条评价信息
    public static int maxVisibleItems = 3;


    public static class EvaluationAdapter extends BaseAdapter {
        List<OptionHolder.Option> items;

        public EvaluationAdapter(List<OptionHolder.Option> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            // Caps the rows at maxVisibleItems, e.g. 10 reviews show 3 and 2 reviews show 2. A
            // null list shows none.
            return items == null ? 0 : Math.min(items.size(), maxVisibleItems);
        }

        @Override
        public OptionHolder.Option getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            EvaluationItemVH evaluationItemVH = null;
            // A new row is inflated and its holder is stored in the tag. Recycled rows fetch the
            // holder from the tag instead of binding again.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_good_detail_v3_evaluation, parent, false);
                evaluationItemVH = new EvaluationItemVH(convertView);
                convertView.setTag(evaluationItemVH);
            } else {
                evaluationItemVH = (EvaluationItemVH) convertView.getTag();
            }

            // Option fields carry the review data: name is the portrait image URI, code the
            // reviewer name, count the rating, description the text and values the picture URIs.
            OptionHolder.Option option = items.get(position);
            evaluationItemVH.portrait.setImageURI(option.name);
            evaluationItemVH.name.setText(option.code);
            // Stars are rebuilt on every bind because rows are recycled. Star i is filled when i <
            // count, so a count of 3 gives three filled and two empty stars, and any count above 5
            // fills all five.
            evaluationItemVH.rate.removeAllViews();
            for (int i = 0; i < 5; i++) {
                ImageView rateImgV = new ImageView(evaluationItemVH.rate.getContext());
                rateImgV.setImageResource(i < option.count ? R.drawable.pingjia : R.drawable.pingjia1);
                evaluationItemVH.rate.addView(rateImgV);
            }
            evaluationItemVH.content.setText(option.description);
            // Each bind creates a new picture adapter. The strip is hidden when the review has no
            // pictures.
            evaluationItemVH.rv.setAdapter(new EvaluationPicAdapter(option.values));
            evaluationItemVH.rv.setVisibility(option.values == null || option.values.size() == 0? View.GONE : View.VISIBLE);
            return convertView;
        }


        /**
         * Used by the ListView adapter through the row's tag. Its constructor binds the row views
         * and gives the picture list a horizontal layout.
         */
        public static class EvaluationItemVH extends RecyclerView.ViewHolder {
            @BindView(R.id.portrait)
            SimpleDraweeView portrait;
            @BindView(R.id.name)
            TextView name;
            @BindView(R.id.rate)
            ViewGroup rate;
            @BindView(R.id.content)
            TextView content;
            @BindView(R.id.rv)
            RecyclerView rv;

            public EvaluationItemVH(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
                // The RecyclerView needs a layout manager before it can show items. A horizontal
                // one lays the pictures out in a single row.
                rv.setLayoutManager(new LinearLayoutManager(rv.getContext(), LinearLayoutManager.HORIZONTAL, false));
            }
        }
    }


    /**
     * Shows the review pictures in the row's RecyclerView, one cell per URI. A null list gives no
     * cells.
     */
    public static class EvaluationPicAdapter extends RecyclerView.Adapter<EvaluationPicAdapter.EvaluationItemPiCVH> {
        List<String> pictures;

        public EvaluationPicAdapter(List<String> pictures) {
            this.pictures = pictures;
        }

        @NonNull
        @Override
        public EvaluationPicAdapter.EvaluationItemPiCVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new EvaluationPicAdapter.EvaluationItemPiCVH(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_good_detail_v3_evaluation_pic, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull EvaluationPicAdapter.EvaluationItemPiCVH holder, int position) {
            holder.img.setImageURI(pictures.get(position));
        }

        @Override
        public int getItemCount() {
            return pictures == null ? 0 : pictures.size();
        }

        public static class EvaluationItemPiCVH extends RecyclerView.ViewHolder {
            @BindView(R.id.img)
            SimpleDraweeView img;

            public EvaluationItemPiCVH(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }
        }
    }
}
