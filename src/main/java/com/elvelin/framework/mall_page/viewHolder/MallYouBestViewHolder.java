/*
 * Binds a mall row that merges the goods of every content module into one list and shows them in
 * one of two carousels under a title. The title is an image when title_url is set and otherwise
 * text from maintitle. A type_attr_id of m_you_ad selects the image-only banner; any other value
 * selects the banner whose pages show image, name and price. Both banner callbacks read dataSource
 * at bind time, so fillView must run before either banner binds a page.
 */
package com.elvelin.framework.mall_page.viewHolder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvelin.framework.base.SuperOldActivity;
import com.elvelin.framework.listener.MallModuleClickListener;
import com.elvelin.framework.main2.view_holder.ImageResizerOnWidth;
import com.elvelin.framework.mall_page.model.MallDisplayModel;
import com.elvelin.framework.mall_page.model.MallGoodsModel;
import com.elvelin.framework.mall_page.model.MallMuduleContentModel;
import com.elvelin.framework.util.ImageLoader2;
import com.elvelin.framework.util.StringUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.stx.xhb.xbanner.XBanner;
import com.selberix.b2bapp.R;

import java.util.ArrayList;

public class MallYouBestViewHolder extends RecyclerView.ViewHolder
{
    private SimpleDraweeView titleImg;
    private TextView titleText;
    private XBanner xBanner;
    private XBanner xBanner2;

    /**
     * Goods from all modules, flattened in module order and then list order; both banners index it
     * by position.
     */
    private ArrayList<MallGoodsModel> dataSource;
    private ArrayList<String> adImgArray;

    public MallYouBestViewHolder(View itemView)
    {
        super(itemView);

        titleImg = itemView.findViewById(R.id.best_title_img);
        titleText = itemView.findViewById(R.id.title_text);
        xBanner = itemView.findViewById(R.id.xbanner);
        xBanner2 = itemView.findViewById(R.id.xbanner2);

        xBanner.setPointsIsVisible(false);
        xBanner2.setPointsIsVisible(false);

        xBanner.loadImage(new XBanner.XBannerAdapter()
        {
            @Override
            public void loadBanner(XBanner banner, Object model, View view, int position)
            {

                // Pages here are inflated from layout_fresco_imageview and cast to
                // SimpleDraweeView; the banner's current width is passed to the loader.
                SimpleDraweeView imageView = (SimpleDraweeView) view;

                if (dataSource.size() > position)
                {
                    final MallGoodsModel curModel = dataSource.get(position);

                    ImageLoader2.loadImage(imageView, curModel.img_url, xBanner.getWidth(), 0, new ImageResizerOnWidth(imageView));

                    imageView.setOnClickListener(new MallModuleClickListener((SuperOldActivity) imageView.getContext(), curModel));
                }
            }
        });

        xBanner2.loadImage(new XBanner.XBannerAdapter()
        {
            @Override
            public void loadBanner(XBanner banner, Object model, View view, int position)
            {
                // Each page is the root of mall_you_best_goods_subview and must be a LinearLayout
                // holding goods_img, goods_name and goods_price.
                LinearLayout topSubview = (LinearLayout) view;

                if (dataSource.size() > position)
                {
                    final MallGoodsModel curModel = dataSource.get(position);

                    String imgUrl = curModel.img_url;

                    final SimpleDraweeView goodsImg = topSubview.findViewById(R.id.goods_img);
                    TextView goodsName = topSubview.findViewById(R.id.goods_name);
                    TextView goodsPrice = topSubview.findViewById(R.id.goods_price);

                    ImageLoader2.loadImage(goodsImg, curModel.img_url, xBanner2.getWidth(), 0, new ImageResizerOnWidth(goodsImg));

                    goodsName.setText(curModel.goods_name);
                    // A price of 12.50 shows as ¥12.50; an empty price sets the field to empty
                    // rather than showing a bare ¥.
                    if (StringUtils.isNotEmpty(curModel.goods_price))
                    {
                        goodsPrice.setText("¥" + curModel.goods_price);
                    } else
                    {
                        goodsPrice.setText("");
                    }

                    // The whole card opens the goods item, not just its image; the context must be
                    // a SuperOldActivity.
                    topSubview.setOnClickListener(new MallModuleClickListener((SuperOldActivity) topSubview.getContext(), curModel));
                }
            }
        });
    }

    public void fillView(MallDisplayModel model)
    {
        adImgArray = new ArrayList<>();
        dataSource = new ArrayList<>();

        // Two modules with datalists of 3 and 2 goods give a dataSource of 5, with the first
        // module's goods first.
        for (MallMuduleContentModel item : model.details)
        {
            for (MallGoodsModel goodsItem : item.datalist)
            {
                dataSource.add(goodsItem);
            }
        }

        // model.dataModel must not be null here; a non-empty title_url puts the image title in
        // place of the text one.
        if (StringUtils.isNotEmpty(model.dataModel.title_url))
        {
            titleImg.setVisibility(View.VISIBLE);
            titleText.setVisibility(View.GONE);
            ImageLoader2.loadImage(titleImg, model.dataModel.title_url, titleImg.getWidth(), 0, new ImageResizerOnWidth(titleImg));
        } else
        {
            titleImg.setVisibility(View.GONE);
            titleText.setVisibility(View.VISIBLE);
            titleText.setText(model.dataModel.maintitle);
        }

        // Both banners are hidden first, so only the one chosen below is visible, whatever this
        // holder showed on an earlier bind.
        xBanner.setVisibility(View.GONE);
        xBanner2.setVisibility(View.GONE);

        // type_attr_id must not be null, since equals is called on it.
        if (model.type_attr_id.equals("m_you_ad"))
        {
            xBanner.setVisibility(View.VISIBLE);
            // Autoplay runs only with two or more goods.
            xBanner.setAutoPlayAble(dataSource.size() > 1);
            xBanner.setIsClipChildrenMode(true);
            xBanner.setBannerData(R.layout.layout_fresco_imageview, dataSource);
        } else
        {
            xBanner2.setVisibility(View.VISIBLE);
            xBanner2.setAutoPlayAble(dataSource.size() > 1);
            xBanner2.setIsClipChildrenMode(true);
            xBanner2.setBannerData(R.layout.mall_you_best_goods_subview, dataSource);
        }
    }

}
