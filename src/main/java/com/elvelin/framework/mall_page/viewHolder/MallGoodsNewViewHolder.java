/*
 * Renders a promotion block with a top picture, a bottom picture, a row of up to three goods cards
 * and a click target covering the whole block. The constructor inflates the three cards once and
 * spaces them evenly. fillView reads the first detail entry's datalist and hides the block when
 * that list is empty. Otherwise it loads both pictures and binds each card with one shared fill
 * timestamp. Each card observes global data changes through the lifecycle owner and picks a
 * countdown, in-progress or ended label from server time.
 */
package com.elvelin.framework.mall_page.viewHolder;

import android.arch.lifecycle.LifecycleOwner;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.base.SuperOldActivity;
import com.elvelin.framework.common.GlobalDataObserver;
import com.elvelin.framework.listener.MallModuleClickListener;
import com.elvelin.framework.main2.view_holder.ImageResizerOnWidth;
import com.elvelin.framework.mall_page.model.MallDisplayModel;
import com.elvelin.framework.mall_page.model.MallGoodsModel;
import com.elvelin.framework.mall_page.model.MallMuduleContentModel;
import com.elvelin.framework.util.AppUtils2;
import com.elvelin.framework.util.DateHelper;
import com.elvelin.framework.util.ImageLoader2;
import com.elvelin.framework.util.RequestParams;
import com.elvelin.framework.util.StringUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.umeng.analytics.MobclickAgent;
import com.selberix.b2bapp.R;

import java.util.List;

public class MallGoodsNewViewHolder extends RecyclerView.ViewHolder {
    SimpleDraweeView upPic;
    SimpleDraweeView downPic;
    LinearLayout container;
    GoodsItemViewHolder good1;
    GoodsItemViewHolder good2;
    GoodsItemViewHolder good3;

    public MallGoodsNewViewHolder(View itemView, LifecycleOwner lifecycleOwner) {
        super(itemView);
        upPic = itemView.findViewById(R.id.image1);
        downPic = itemView.findViewById(R.id.image2);
        container = itemView.findViewById(R.id.container);

        LayoutInflater layoutInflater = LayoutInflater.from(itemView.getContext());
        View good1View = layoutInflater.inflate(R.layout.item_mall_goods_new, container, false);
        good1 = new GoodsItemViewHolder(good1View, lifecycleOwner);
        View good2View = layoutInflater.inflate(R.layout.item_mall_goods_new, container, false);
        good2 = new GoodsItemViewHolder(good2View, lifecycleOwner);
        View good3View = layoutInflater.inflate(R.layout.item_mall_goods_new, container, false);
        good3 = new GoodsItemViewHolder(good3View, lifecycleOwner);

        // Four zero-width Spaces with weight 1 sit around and between the three cards and split
        // the leftover width equally, so the gaps stay even on any screen.
        container.addView(new Space(itemView.getContext()), new LinearLayout.LayoutParams(0,1,1));
        container.addView(good1View);
        container.addView(new Space(itemView.getContext()), new LinearLayout.LayoutParams(0,1,1));
        container.addView(good2View);
        container.addView(new Space(itemView.getContext()), new LinearLayout.LayoutParams(0,1,1));
        container.addView(good3View);
        container.addView(new Space(itemView.getContext()), new LinearLayout.LayoutParams(0,1,1));
    }

    public void fillView(MallDisplayModel displayModel) {
        // With no detail entries the bind returns without touching visibility, so the holder keeps
        // the state it had before.
        if (displayModel.details.size() == 0) {
            return;
        }
        final MallMuduleContentModel content = displayModel.details.get(0);
        List<MallGoodsModel> datalist = content.datalist;
        if (datalist == null || datalist.size() == 0){
            // An entry without goods hides the whole block. The next bind that has goods makes it
            // visible again.
            itemView.setVisibility(View.GONE);
            return;
        }
        itemView.setVisibility(View.VISIBLE);

        itemView.setOnClickListener(new View.OnClickListener() {
            // The host context must be a SuperOldActivity for this cast.
            View.OnClickListener clickListener = new MallModuleClickListener((SuperOldActivity) itemView.getContext(), content);

            @Override
            public void onClick(View v) {
                clickListener.onClick(v);
                // The analytics event is sent after the module click, and only when the feature
                // flag is on.
                if (ApiConstants.FeatureFlags.analyticsEnabled) {
                    MobclickAgent.onEvent(v.getContext(), "liebiaoyesybanner", RequestParams.buildParams());
                }
            }
        });

        ImageLoader2.loadImage(upPic, displayModel.dataModel.title_url, new ImageResizerOnWidth(upPic));
        ImageLoader2.loadImage(downPic, displayModel.dataModel.bg_imgurl, new ImageResizerOnWidth(downPic).setOnViewLayoutParmSetListener(new ImageResizerOnWidth.OnViewLayoutParmSetListener() {
            @Override
            public void onViewLayoutParmSet() {
                // Posting waits until the pending layout pass has run, so the parent has been laid
                // out before its height is read.
                downPic.post(new Runnable() {
                    @Override
                    public void run() {
                        int parentHeight = ((ViewGroup) downPic.getParent()).getHeight();
                        int selfHeight = downPic.getLayoutParams().height;
                        // The bottom picture is only ever stretched to the parent's height, never
                        // shrunk. A resized image 300 px tall in a 420 px parent becomes 420 px.
                        if (selfHeight < parentHeight) {
                            ViewGroup.LayoutParams params = downPic.getLayoutParams();
                            params.height = parentHeight;
                            downPic.setLayoutParams(params);
                        }
                    }
                });
            }
        }));
        long now = System.currentTimeMillis();

        // A missing position passes null, and bindGoods returns early on null, so a card past the
        // end of the list keeps what it showed before.
        good1.bindGoods(datalist.size() > 0 ? datalist.get(0) : null, now);
        good2.bindGoods(datalist.size() > 1 ? datalist.get(1) : null, now);
        good3.bindGoods(datalist.size() > 2 ? datalist.get(2) : null, now);


    }

    /**
     * Overwrites the model with sample picture URLs. It also gives the third goods item a begin
     * time 30 s after now, an end time 1 min after now and a server time of now, all in the
     * /Date(ms)/ form that bindGoods parses. It needs at least three goods in the first entry.
     */
    private void debug(MallDisplayModel displayModel) {
        displayModel.dataModel.title_url = "http://203.0.113.10:8080/examples/file/bg_yhh_top.png";
        displayModel.dataModel.bg_imgurl = "http://203.0.113.10:8080/examples/file/bg_yhh_buttom.png";
        long now = System.currentTimeMillis();
        displayModel.details.get(0).datalist.get(2).begin_time = "/Date(" + (now + 30000) + ")/";
        displayModel.details.get(0).datalist.get(2).end_time = "/Date(" + (now + 1*60*1000) + ")/";
        displayModel.details.get(0).datalist.get(2).sys_time = "/Date(" + (now) + ")/";
    }

    /**
     * 单个抢购商品卡片, 按当前时间刷新倒计时/抢购中/已结束状态
     */
    public static class GoodsItemViewHolder extends GlobalDataObserver {
        private MallGoodsModel goodsModel;
        /**
         * The local clock reading at bind time. Together with sysTime it maps the local clock onto
         * server time.
         */
        long fillTime;
        long beginTime;
        long endTime;
        long sysTime;
        View itemView;
        SimpleDraweeView imageView;
        TextView stateText;
        ImageView flagImage;
        TextView priceText;
        TextView marketPriceText;
        /**
         * The last rendered phase: -1 before any render, 0 counting down, 1 in progress, 2 ended.
         * The background and icon are rebuilt only when the phase changes.
         */
        byte state = -1;

        public GoodsItemViewHolder(View itemView, LifecycleOwner lifecycleOwner) {
            super(lifecycleOwner);
            this.itemView = itemView;
            imageView = itemView.findViewById(R.id.img);
            stateText = itemView.findViewById(R.id.state);
            flagImage = itemView.findViewById(R.id.flag);
            priceText = itemView.findViewById(R.id.price);
            marketPriceText = itemView.findViewById(R.id.marketPrice);

            // The market price is always drawn struck through. This is set once here because
            // nothing in the card resets the paint flag.
            marketPriceText.getPaint().setStrikeThruText(true);
        }

        @Override
        public void onGlobalDataChanged() {
            if (goodsModel == null) {
                return;
            }
            // 以服务器时间为基准推算当前时间
            long now = System.currentTimeMillis() - fillTime + sysTime;
            // Example: sysTime 1,000,000 ms was bound at local fillTime 5,000,000 ms, and the
            // local clock now reads 5,020,000, so now is 1,020,000. With beginTime 1,050,000, the
            // label counts down 30,000 ms.
            if (now < beginTime) {
                // The countdown text is rewritten on every notification. The rounded background
                // and timer icon are built only when this phase is entered.
                stateText.setText("  " + "距开始" + AppUtils2.formatCountdownMillis(beginTime - now) + "  ");
                if (state != 0) {
                    state = 0;
                    GradientDrawable gradientDrawable = new GradientDrawable();//创建drawable
                    gradientDrawable.setCornerRadius(stateText.getLayoutParams().height / 2f);//圆角
                    gradientDrawable.setColor(0x80000000);//颜色
                    stateText.setBackground(gradientDrawable);
                    stateText.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.selberix_icon_timeout_yhh, 0, 0, 0);
                }
            } else if (now < endTime) {
                if (state != 1) {
                    state = 1;
                    stateText.setText("");
                    stateText.setBackgroundResource(R.drawable.selberix_label_qianggouzhong_yhh);
                    stateText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
                }
            } else {
                if (state != 2) {
                    state = 2;
                    stateText.setText("");
                    stateText.setBackgroundResource(R.drawable.selberix_label_yijiesu_yhh);
                    stateText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
                }
            }

        }


        /**
         * Null goods leave the card untouched. The three times are parsed only here, and fillTime
         * is the caller's clock reading, so local time that passes afterwards is added to sysTime.
         */
        public void bindGoods(MallGoodsModel goodsModel, long fillTime) {
            if (goodsModel == null) {
                return;
            }
            this.goodsModel = goodsModel;
            this.fillTime = fillTime;
            this.beginTime = DateHelper.parseJsonTimestamp(goodsModel.begin_time);
            this.endTime = DateHelper.parseJsonTimestamp(goodsModel.end_time);
            this.sysTime = DateHelper.parseJsonTimestamp(goodsModel.sys_time);
            renderItem();
        }

        private void renderItem() {
            // gif_url is used when it is non-empty, otherwise img_url. The image is requested at a
            // square size equal to the view's layout width.
            String imgUrl = StringUtils.defaultIfEmpty(goodsModel.gif_url, goodsModel.img_url);
            ImageLoader2.loadImage(imageView, imgUrl, (imageView.getLayoutParams()).width, (imageView.getLayoutParams()).width);
            // Runs the phase update immediately, so the label is correct without waiting for the
            // next global notification.
            onGlobalDataChanged();
            // isFixedPrice 0 picks one flag drawable and appends 起 to the price. Any other value
            // picks the other flag and adds no suffix.
            flagImage.setImageResource(goodsModel.isFixedPrice == 0 ? R.drawable.selberix_icon_qianggoujia_yhh : R.drawable.selberix_icon_yikoujia_yhh);
            priceText.setText("¥" + goodsModel.auctionPrice + (goodsModel.isFixedPrice == 0? "起" : ""));
            marketPriceText.setText("¥" + goodsModel.market_price);
        }
    }
}
