/*
 * Shows GoodsEntity products for sharing in a RecyclerView. It uses a header-first, footer-last
 * slot order, so the list index is the position minus one when a header is set. Each row shows
 * prices, six reward figures and an expandable panel whose open state lives in the entity's
 * is_show flag. A share tap runs two requests in sequence: getWwqInfo fetches a WwqEntity, then
 * getSharePrice fetches share details and opens a ShareMenuController popup, with one loading
 * dialog held open across both. The context must be an Activity containing a view with id
 * shareearn_parent, and must be a SuperActivity for the error toasts.
 */
package com.elvelin.framework.shareearn.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.good.detail_v3.GoodDetailV3Activity;
import com.elvelin.framework.myshop.util.LoadingDialogUtil;
import com.elvelin.framework.pickshopping.ui.v2.entity.GoodsEntity;
import com.elvelin.framework.pickshopping.ui.v2.response.ShareGoodsResponse;
import com.elvelin.framework.pickshopping.util.CommonUtils;
import com.elvelin.framework.shareearn.activity.ShareEranPopupWindow;
import com.elvelin.framework.shareearn.activity.ShareMenuController;
import com.elvelin.framework.util.AppPreferences;
import com.elvelin.framework.util.AppUtils;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.util.GsonUtils;
import com.elvelin.framework.util.ImageLoader2;
import com.elvelin.framework.vip.entity.WwqEntity;
import com.elvelin.framework.vip.response.WwqResponse;
import com.facebook.drawee.view.SimpleDraweeView;
import com.umeng.analytics.MobclickAgent;
import com.selberix.b2bapp.MaisidiApplication;
import com.selberix.b2bapp.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ShareEarnMainAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Returns the live backing list rather than a copy; callers add goods to it and must notify
     * the adapter themselves.
     */
    public List<GoodsEntity> getList() {
        return list;
    }

    private List<GoodsEntity> list;
    private LinearLayout.LayoutParams params;
    public boolean isGrid() {
        return isGrid;
    }

    public void setGrid(boolean grid) {
        isGrid = grid;
    }

    private boolean isGrid;
    private View headerView;
    private View footerView;
    private static final int TYPE_HEADER = 1;
    private static final int TYPE_FOOTER = 2;
    private static final int TYPE_ITEM = 0;
    /**
     * Passed unchanged to ShareMenuController; nothing in this class changes it.
     */
    private int shareType=1;

    public ShareEarnMainAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        list = new ArrayList<>();
        params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void addHeaderView(View header) {
        headerView = header;
        headerView.setLayoutParams(params);
    }

    public void addFooterView(View footer) {
        footerView = footer;
        footerView.setLayoutParams(params);
    }

    public View getHeaderView() {
        return headerView;
    }

    public View getFooterView() {
        return footerView;
    }

    @Override
    public int getItemViewType(int position) {
        if (headerView != null && position == 0){
            return TYPE_HEADER;
        }else if (headerView != null && footerView == null && (position + 1) == getItemCount()) {
            return TYPE_ITEM;
        } else if (headerView == null && footerView != null && (position+1) == getItemCount()) {
            return TYPE_FOOTER;
        } else if(headerView != null && footerView != null && (position+1) == getItemCount()) {
            return TYPE_FOOTER;
        }
        return TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Header and footer holders wrap the single views supplied by the caller. Rows are
        // inflated without a parent, so ItemViewHolder applies the shared full-width params.
        if (viewType == TYPE_HEADER) {
            return new HeaderViewHolder(headerView);
        } else if (viewType == TYPE_FOOTER) {
            return new FooterViewHolder(footerView);
        } else {

            final View view = inflater.inflate(R.layout.activity_shareearn_list_item, null);
            return new ItemViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            // Only goods rows bind data; with a header, position 3 maps to list index 2.
            if (headerView != null) {
                position -= 1;
            }
            final GoodsEntity goods = list.get(position);
            ItemViewHolder vh = (ItemViewHolder) holder;
            // Tapping the image records an analytics event keyed by the good id, then opens
            // GoodDetailV3Activity with the whole entity as the entity extra.
            vh.img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(context, "GoodsDetail-Discovery", String.valueOf(goods.good_id));
                    context.startActivity(new Intent(context, GoodDetailV3Activity.class).putExtra("entity", goods));
                }
            });
            vh.name.setText(goods.good_name);

            // TextUtils.isEmpty is true for both null and empty, so a missing title falls back to
            // the product name.
            if (TextUtils.isEmpty(goods.title)){
                vh.shareeran_title.setText(goods.good_name);
            }else {
                vh.shareeran_title.setText(goods.title);
            }
            ImageLoader2.loadImage(vh.img, goods.img_url, 75, 75, true);
            vh.sell_price.setText(CommonUtils.formatPrice(goods.sell_price));
            // The paint flags are set to strike-through, so the market price is drawn crossed out
            // next to the selling price.
            vh.market_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            vh.market_price.setText(String.format(context.getResources().getString(R.string.goods_list_market_price), CommonUtils.formatPrice(goods.market_price)));
            // Holders are recycled, so both branches set visibility. An is_new of 1 shows the new
            // badge; any other value hides it with INVISIBLE, which keeps its space.
            if (goods.is_new == 1)
            {
                vh.flag.setVisibility(View.VISIBLE);
                vh.flag.setImageResource(R.drawable.shareeran_image_new);
            }else {
                vh.flag.setVisibility(View.INVISIBLE);
            }

            // Both share targets show the loading dialog first and start the same getWwqInfo then
            // getSharePrice chain with this row's weapons id, good id, name and image url. The
            // dialog is closed only in the response callbacks.
            vh.linear_shareclick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LoadingDialogUtil.show((Activity) context,context.getString(R.string.loading));
                    getWwqInfo(goods.weapons_id,String.valueOf(goods.good_id),goods.good_name,goods.img_url);
                }
            });
            vh.shareearn_shareweapon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LoadingDialogUtil.show((Activity) context,context.getString(R.string.loading));
                    getWwqInfo(goods.weapons_id,String.valueOf(goods.good_id),goods.good_name,goods.img_url);
                }
            });
            vh.shareearn_pupowlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stores the new popup in the shareEranPopupWindow field so itemsOnClick can
                    // dismiss it, and shows it at the bottom of shareearn_parent. The image comes
                    // from the ShareEarn_Img preference, or an empty string when unset. This panel
                    // is only visible while the row is expanded.
                    shareEranPopupWindow = new ShareEranPopupWindow((Activity)context, itemsOnClick,AppPreferences.getInstance().getPreferences().getString("ShareEarn_Img",""));
                    shareEranPopupWindow.showAtLocation((View) ((Activity)context).findViewById(R.id.shareearn_parent), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

                }
            });

                // Each of the six reward figures goes through AppUtils.formatDecimal with 2 and
                // gets the yuan suffix string appended.
                vh.shareearn_visitors.setText(AppUtils.formatDecimal(goods.visitors, 2) + context.getString(R.string.bountytask_part_yuan));
                vh.shareearn_new_customers.setText(AppUtils.formatDecimal(goods.new_customers, 2) + context.getString(R.string.bountytask_part_yuan));
                vh.shareearn_cps.setText(AppUtils.formatDecimal(goods.cps, 2) + context.getString(R.string.bountytask_part_yuan));
                vh.shareearn_again.setText(AppUtils.formatDecimal(goods.again, 2) + context.getString(R.string.bountytask_part_yuan));
                vh.shareearn_chick.setText(AppUtils.formatDecimal(goods.click, 2) + context.getString(R.string.bountytask_part_yuan));
                vh.shareearn_sharetxt.setText(AppUtils.formatDecimal(goods.share, 2) + context.getString(R.string.bountytask_part_yuan));

            vh.average_profit.setText(AppUtils.formatDecimal(""+goods.average_profit,2));

            // The arrow and panel follow is_show on the entity, so the expanded state survives
            // scrolling and view recycling.
            if (list.get(position).is_show){
                vh.upanddown_img.setImageResource(R.drawable.arrow_fxz_blue_down);
                vh.shareearn_pupowlay.setVisibility(View.VISIBLE);
            }else {
                vh.upanddown_img.setImageResource(R.drawable.arrow_fxz_blue_right);
                vh.shareearn_pupowlay.setVisibility(View.GONE);
            }


            // Captures the header-adjusted list index. A tap flips is_show on that entity, and
            // notifyDataSetChanged rebinds every row, which redraws the arrow and the panel.
            final int index = position;
            vh.lineat_target.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    list.get(index).is_show = !list.get(index).is_show;
                    notifyDataSetChanged();
                }
            });

        }
    }

    class ImgEntity implements Serializable{
        public String imgurl;
    }
    class ItemViewHolder extends RecyclerView.ViewHolder {
        LinearLayout layout;
        SimpleDraweeView img;
        ImageView flag;
        TextView name;
        TextView sell_price;
        TextView market_price;
        LinearLayout linear_shareclick;
        LinearLayout shareearn_pupowlay;

        TextView shareeran_title;
        TextView shareearn_visitors;//访客
        TextView shareearn_new_customers;//新客
        TextView shareearn_cps; //cps
        TextView shareearn_again; //回购

        TextView shareearn_chick; //点选
        TextView shareearn_sharetxt; //分享
        View is_View_red;
        TextView average_profit;//平均奖励
        LinearLayout lineat_target;//tag布局
        ImageView upanddown_img;//上下图标

        TextView shareearn_shareweapon; //分享武器
        public ItemViewHolder(View itemView) {
            super(itemView);
            itemView.setLayoutParams(params);
            this.layout = (LinearLayout)itemView.findViewById(R.id.layout);
            this.img = (SimpleDraweeView)itemView.findViewById(R.id.img);
            this.flag = (ImageView)itemView.findViewById(R.id.flag);
            this.name = (TextView)itemView.findViewById(R.id.name);
            this.sell_price = (TextView)itemView.findViewById(R.id.sell_price);
            this.market_price = (TextView)itemView.findViewById(R.id.market_price);
            this.linear_shareclick = (LinearLayout)itemView.findViewById(R.id.linear_shareclick);
            this.shareearn_pupowlay = (LinearLayout)itemView.findViewById(R.id.shareearn_pupowlay);
            shareeran_title = (TextView)itemView.findViewById(R.id.shareeran_title);
            shareearn_visitors = (TextView)itemView.findViewById(R.id.shareearn_visitors);
            shareearn_new_customers = (TextView)itemView.findViewById(R.id.shareearn_new_customers);
            shareearn_cps = (TextView)itemView.findViewById(R.id.shareearn_cps);
            shareearn_again = (TextView)itemView.findViewById(R.id.shareearn_again);
            shareearn_chick = (TextView)itemView.findViewById(R.id.shareearn_chick);
            shareearn_sharetxt = (TextView)itemView.findViewById(R.id.shareearn_sharetxt);
            is_View_red = itemView.findViewById(R.id.is_View_red);
            this.average_profit = (TextView)itemView.findViewById(R.id.average_profit);
            this.lineat_target = (LinearLayout)itemView.findViewById(R.id.lineat_target);
            this.upanddown_img = (ImageView)itemView.findViewById(R.id.upanddown_img);
            this.shareearn_shareweapon = (TextView)itemView.findViewById(R.id.shareearn_shareweapon);


            itemView.setTag(this);
        }
    }

    class HeaderViewHolder extends RecyclerView.ViewHolder {
        public HeaderViewHolder(View headerView) {
            super(headerView);
        }
    }
    class FooterViewHolder extends RecyclerView.ViewHolder {

        public FooterViewHolder(View footerView) {
            super(footerView);
        }
    }

    @Override
    public int getItemCount() {
        // One slot per product plus one each for a header and a footer that are set; for example,
        // 10 goods with only a header give 11.
        return list.size()+(headerView != null ? 1 : 0) + (footerView != null ? 1 : 0);
    }

    /**
     * Holds only the most recently opened popup, and itemsOnClick dismisses that one. A tap inside
     * the popup relies on a shareearn_pupowlay tap having created it first.
     */
    private ShareEranPopupWindow shareEranPopupWindow;
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            shareEranPopupWindow.dismiss();
        }
    };



    private boolean is_new_red = true;


    /**
     * First step of the share chain: posts a get_wwq_info request with the stored euserId as
     * seller id, or an empty string when absent, plus the row's weapons id. On success the
     * caller's loading dialog stays open and getSharePrice closes it; on any other outcome it is
     * closed here.
     */
    public void getWwqInfo(final String wwq_id,final String goods_id,final String goods_name,final String path){
        try {
            final JSONObject object = new JSONObject();
            object.put("sellerAction","get_wwq_info");
            object.put("seller_id",AppPreferences.getInstance().getPreferences().getString("euserId", ""));
            object.put("wwq_id", wwq_id);

            AsyncHttpUtils.postXml(object.toString(), ApiConstants.sellerMainAltMethod, ApiConstants.loginServiceUrl, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int statusCode, String responseString, Throwable error) {
                    WwqResponse response = GsonUtils.fromJson3(responseString,WwqResponse.class);
                    // A response that fails to parse, has no Code, or has a Code other than 0000
                    // takes the failure branch. There only the dialog is closed, and no toast
                    // comes from this step.
                    if(response != null && !TextUtils.isEmpty(response.Code) && response.Code.equals("0000")){
                        getSharePrice(response.Data,goods_id,goods_name,path);
                    }else {
                        LoadingDialogUtil.dismiss();
                        if(response != null && !TextUtils.isEmpty(response.Message)){
                            return;
                        }
                    }
                }
            });
        } catch (Exception e) {
            // JSONObject.put declares JSONException; if building the request fails, the post is
            // never sent and only the stack trace is printed.
            e.printStackTrace();
        }
    }

    /**
     * Second step of the chain: posts get_share_info for the good and the seller. On success it
     * opens the ShareMenuController popup carrying the WwqEntity from the first step.
     */
    private void getSharePrice(final WwqEntity wwqEntity,final String goods_id,final String goods_name,final String path){
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("goodAction","get_share_info");
            jsonObject.put("goods_id",goods_id);
            jsonObject.put("seller_id",AppPreferences.getInstance().getPreferences().getString("euserId", ""));
            AsyncHttpUtils.postXml(jsonObject.toString(),ApiConstants.getMainShowGoodsAltMethod, ApiConstants.goodsWebServiceUrl, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int statusCode, String responseString, Throwable error) {
                    // Dismissed before parsing, so the dialog closes on every outcome of this
                    // step.
                    LoadingDialogUtil.dismiss();
                    ShareGoodsResponse response = GsonUtils.fromJson3(responseString, ShareGoodsResponse.class);
                    if (response != null && !TextUtils.isEmpty(response.Code) && response.Code.equals("0000")) {
                        // The share text is the product name, a newline, the money label and the
                        // returned price; for example, name Tea and price 12.5 give Tea, a
                        // newline, the label, then 12.5.
                        String shareText = goods_name
                                + "\n" + context.getString(R.string.money)
                                + response.Data.price;
                        // Builds the share menu from the row's image path, the application's api
                        // object, SHARE_GOODS_URL, the returned title, user name and password
                        // path, shareType and the weapon entity. The menu is anchored at
                        // shareearn_parent.
                        new ShareMenuController((Activity) context, path,
                                MaisidiApplication.getInstance().api,
                                com.elvelin.framework.util.CommonUtils.SHARE_GOODS_URL, response.Data.title,
                                shareText, response.Data.user_name,
                                response.Data.password_path, shareType,wwqEntity).showPopup(((Activity)context).findViewById(R.id.shareearn_parent));
                    } else {
                        // The failure toasts cast the context to SuperActivity. The server message
                        // is shown when present; otherwise the generic request error string is
                        // shown.
                        if (response != null && !TextUtils.isEmpty(response.Message)) {
                            ((SuperActivity)context).showToast( response.Message);
                        } else {
                            ((SuperActivity)context).showToast( R.string.requesterror);
                        }
                    }
                }
            });
        } catch (Exception e) {
            // As in getWwqInfo, a failure to build the request only prints the trace, and no post
            // is sent.
            e.printStackTrace();
        }
    }
}
