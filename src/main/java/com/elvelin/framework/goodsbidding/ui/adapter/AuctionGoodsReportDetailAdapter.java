/*
 * Renders a goods inspection report as a list of check items, each showing its result text, an
 * optional remark, and a tag icon and colour picked from the digits in the item's level. The
 * hosting screen passes the list in through reloadData, which replaces the reference and redraws
 * every row; getItemCount returns 0 until then. A tap on a row goes to the ReportItemClickListener
 * given at construction, but only for items that have a photo path, and the second image on the
 * row is shown in exactly that case.
 */
package com.elvelin.framework.goodsbidding.ui.adapter;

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
    /**
     * Receives row taps; it may be null, and then taps do nothing.
     */
    private ReportItemClickListener onListener;

    /**
     * Held by reference, not copied, and null until reloadData, so getItemCount reports 0 and no
     * row is bound before a list is supplied.
     */
    private List<AuctionGoodsCheckItemEntity> dataSource;

    public AuctionGoodsReportDetailAdapter(Context mContext, ReportItemClickListener reportListener) {
        this.mContext = mContext;
        this.onListener = reportListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return (new ReportDetailViewHolder(LayoutInflater.from(this.mContext).inflate(R.layout.auction_goods_report_item_cell,
                viewGroup, false)));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {

        ReportDetailViewHolder holder = (ReportDetailViewHolder)viewHolder;
        // A position past the current list size leaves the holder untouched.
        if (dataSource.size() > i) {
            final AuctionGoodsCheckItemEntity entity = dataSource.get(i);

            holder.content.setText(entity.checkResult);
            // The remark view is hidden for a null or empty remark and shown otherwise, so a
            // recycled holder never keeps an earlier item's remark visible.
            if (TextUtils.isEmpty(entity.remark)) {
                holder.remark.setVisibility(View.GONE);
            }else {
                holder.remark.setVisibility(View.VISIBLE);
                holder.remark.setText(entity.remark);
            }

            // Every run of digits in level is scanned and the last one wins: "A2" gives "2" and
            // "1-3" gives "3". A null level, or one without digits, leaves lvStr empty.
            Pattern compile = Pattern.compile("\\d+");
            Matcher matcher = compile.matcher(entity.level == null ? "" : entity.level);
            String lvStr = "";
            while(matcher.find()){
                lvStr =  matcher.group(0);     //数字
            }
            // An empty lvStr maps to 0. Any value other than 1 to 4 matches no case, so colours
            // and the tag icon are not set in this bind. Only level 1 gets the green colour;
            // levels 2 to 4 share the gray colour and differ only in the icon.
            switch (TextUtils.isEmpty(lvStr) ? 0 : Integer.valueOf(lvStr).intValue()) {
                case 1:
                    holder.content.setTextColor(mContext.getColor(R.color.green_custom3));
                    holder.remark.setTextColor(mContext.getColor(R.color.green_custom3));
                    holder.tagImg.setImageResource(R.drawable.ico_paimai_good);
                    break;
                case 2:
                    holder.content.setTextColor(mContext.getColor(R.color.gray_custom12));
                    holder.remark.setTextColor(mContext.getColor(R.color.gray_custom12));
                    holder.tagImg.setImageResource(R.drawable.ico_paimai_regular);
                    break;
                case 3:
                    holder.content.setTextColor(mContext.getColor(R.color.gray_custom12));
                    holder.remark.setTextColor(mContext.getColor(R.color.gray_custom12));
                    holder.tagImg.setImageResource(R.drawable.ico_paimai_pass);
                    break;
                case 4:
                    holder.content.setTextColor(mContext.getColor(R.color.gray_custom12));
                    holder.remark.setTextColor(mContext.getColor(R.color.gray_custom12));
                    holder.tagImg.setImageResource(R.drawable.ico_paimai_bad);
                    break;
            }
            // This uses the same condition as the click handler below, so the photo indicator is
            // visible exactly when a tap will reach the listener.
            if (TextUtils.isEmpty(entity.photoPath))
                holder.xcImg.setVisibility(View.GONE);
            else
                holder.xcImg.setVisibility(View.VISIBLE);
            // entity is final so the anonymous listener can capture it. Each bind replaces the
            // listener, so a reused holder reports the item it currently shows.
            holder.itemBg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (!TextUtils.isEmpty(entity.photoPath))
                        if (onListener != null) {
                            onListener.checkReportImg(entity);
                        }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return this.dataSource == null ? 0 : this.dataSource.size();
    }

    /**
     * Replaces the list reference and redraws all rows; passing null empties the list.
     */
    public void reloadData(List<AuctionGoodsCheckItemEntity> source) {
        this.dataSource = source;
        notifyDataSetChanged();
    }

    public class ReportDetailViewHolder extends RecyclerView.ViewHolder {

        LinearLayout itemBg;
        ImageView tagImg, xcImg;
        TextView content, remark;

        public ReportDetailViewHolder(@NonNull View itemView) {
            super(itemView);

            itemBg = itemView.findViewById(R.id.item_bg);
            tagImg = itemView.findViewById(R.id.tag_img);
            xcImg = itemView.findViewById(R.id.xc_img);
            content = itemView.findViewById(R.id.content);
            remark = itemView.findViewById(R.id.remark);
        }
    }

    /**
     * Called only for tapped items whose photoPath is non-empty.
     */
    public interface ReportItemClickListener {
        void checkReportImg(AuctionGoodsCheckItemEntity entity);
    }
}
