/*
 * Draws the check results of one report section. Each cell shows the result text, an optional
 * remark, a grade tag with colors picked from the number in the item's level, and a photo marker
 * when the item has a photo. Tapping a cell with a photo calls
 * ReportItemClickListener.checkReportImg with that item. Tapping a cell without a photo does
 * nothing. Rows appear only after reloadData supplies a list, and the list reference is kept, not
 * copied.
 */
package com.elvelin.framework.goodsbidding.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvelin.framework.goodsbidding.entity.AuctionGoodsCheckItemEntity;
import com.selberix.b2bapp.R;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AuctionGoodsReportDetailAdapter extends RecyclerView.Adapter {
    private Context mContext;
    private ReportItemClickListener onListener;
    private List<AuctionGoodsCheckItemEntity> dataSource;

    public AuctionGoodsReportDetailAdapter(Context context, ReportItemClickListener listener){
        mContext = context;
        onListener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ReportDetailViewHolder(LayoutInflater.from(mContext).inflate(R.layout.auction_goods_report_item_cell,parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ReportDetailViewHolder viewHolder = (ReportDetailViewHolder)holder;
        // The size check guards against a position beyond the current list, where the row is left
        // unbound.
        if (dataSource.size() > position) {
            AuctionGoodsCheckItemEntity entity = dataSource.get(position);
            viewHolder.content.setText(entity.checkResult);
            // An empty or null remark hides the remark view so it takes no space. A non-empty one
            // is shown and set, undoing a hide from an earlier binding.
            if (TextUtils.isEmpty(entity.remark)) {
                viewHolder.remark.setVisibility(View.GONE);
            } else {
                viewHolder.remark.setVisibility(View.VISIBLE);
                viewHolder.remark.setText(entity.remark);
            }

            // The last run of digits in level is the grade, so "B级2" gives 2. A level without a
            // digit leaves matcherLevel "" and counts as no grade.
            Pattern pattern = Pattern.compile("\\d+");
            Matcher matcher = pattern.matcher(entity.level == null ? "" : entity.level);
            String matcherLevel = "";
            while (matcher.find()) {
                matcherLevel = matcher.group(0);
            }
            // Grade 1 gets green text and the good icon. Grades 2, 3 and 4 share gray text but
            // each has its own icon. A digit run too large for an int makes Integer.valueOf throw
            // NumberFormatException.
            switch (TextUtils.isEmpty(matcherLevel) ? 0 : Integer.valueOf(matcherLevel)) {
                case 1:
                    viewHolder.content.setTextColor(mContext.getColor(R.color.green_custom3));
                    viewHolder.remark.setTextColor(mContext.getColor(R.color.green_custom3));
                    viewHolder.tagImg.setImageResource(R.drawable.ico_paimai_good);
                    break;
                case 2:
                    viewHolder.content.setTextColor(mContext.getColor(R.color.gray_custom12));
                    viewHolder.remark.setTextColor(mContext.getColor(R.color.gray_custom12));
                    viewHolder.tagImg.setImageResource(R.drawable.ico_paimai_regular);
                    break;
                case 3:
                    viewHolder.content.setTextColor(mContext.getColor(R.color.gray_custom12));
                    viewHolder.remark.setTextColor(mContext.getColor(R.color.gray_custom12));
                    viewHolder.tagImg.setImageResource(R.drawable.ico_paimai_pass);
                    break;
                case 4:
                    viewHolder.content.setTextColor(mContext.getColor(R.color.gray_custom12));
                    viewHolder.remark.setTextColor(mContext.getColor(R.color.gray_custom12));
                    viewHolder.tagImg.setImageResource(R.drawable.ico_paimai_bad);
                    break;
                // Grade 0, meaning no digit, and grades above 4 change neither the colors nor the
                // icon, so they keep what the layout or the previous binding set.
                default:
                    break;
            }

            // The photo marker and the click handler below both test photoPath the same way, so
            // the marker shows exactly on the cells that respond to taps.
            if (TextUtils.isEmpty(entity.photoPath)) {
                viewHolder.xcImg.setVisibility(View.GONE);
            } else {
                viewHolder.xcImg.setVisibility(View.VISIBLE);
            }

            // The listener captures this bind's entity, so a recycled cell always reports its
            // current item.
            viewHolder.itemBg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(entity.photoPath) && onListener != null) {
                        onListener.checkReportImg(entity);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return dataSource == null ? 0:dataSource.size();
    }

    /**
     * Replaces the list and redraws every row. Passing null leaves the grid empty.
     */
    public void reloadData(List<AuctionGoodsCheckItemEntity> data) {
        dataSource = data;
        notifyDataSetChanged();
    }

    public class ReportDetailViewHolder extends RecyclerView.ViewHolder {
        LinearLayout itemBg;
        ImageView tagImg;
        ImageView xcImg;
        TextView content;
        TextView remark;
        public ReportDetailViewHolder(View itemView) {
            super(itemView);

            itemBg = itemView.findViewById(R.id.item_bg);
            tagImg = itemView.findViewById(R.id.tag_img);
            xcImg = itemView.findViewById(R.id.xc_img);
            content = itemView.findViewById(R.id.content);
            remark = itemView.findViewById(R.id.remark);
        }
    }

    public interface ReportItemClickListener {
        void checkReportImg(AuctionGoodsCheckItemEntity entity);
    }
}
