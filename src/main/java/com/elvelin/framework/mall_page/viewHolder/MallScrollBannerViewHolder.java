/*
 * Lays out and binds a mall row that shows a swipeable image carousel over a backdrop. The
 * constructor sizes the XBanner from the screen metrics and registers two callbacks: one binds
 * each page's image and click handler, and the other restyles the backdrop when the selected page
 * changes. fillView stores the module data and a copy of its detail list, which both callbacks
 * read later, so it must run before any page is bound or selected. pagerChanged switches the
 * backdrop between the module's own image and the current page's image or colour.
 */
package com.elvelin.framework.mall_page.viewHolder;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elvelin.framework.base.SuperOldActivity;
import com.elvelin.framework.listener.MallModuleClickListener;
import com.elvelin.framework.mall_page.model.MallDisplayModel;
import com.elvelin.framework.mall_page.model.MallMuduleContentModel;
import com.elvelin.framework.mall_page.model.MallMuduleDataModel;
import com.elvelin.framework.util.AppUtils2;
import com.elvelin.framework.util.ImageLoader2;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.stx.xhb.xbanner.XBanner;
import com.selberix.b2bapp.R;

import java.util.ArrayList;

public class MallScrollBannerViewHolder extends RecyclerView.ViewHolder
{

    /**
     * Backdrop image behind the carousel; fillView and pagerChanged both write to it.
     */
    SimpleDraweeView bgImg;
    XBanner xBanner;
    /**
     * Colour layer that pagerChanged tints with the selected page's bg_color.
     */
    View bannerColorBg;
    ViewPagerAdapter pagerAdapter;
    private MallMuduleDataModel data;
    /**
     * Copy of the model's details; the same list is handed to setBannerData, so a banner position
     * indexes it directly.
     */
    private ArrayList<MallMuduleContentModel> dataSource;

    public MallScrollBannerViewHolder(View itemView)
    {
        super(itemView);

        bgImg = itemView.findViewById(R.id.banner_bg_img);
        xBanner = itemView.findViewById(R.id.scroll_banner);
        bannerColorBg = itemView.findViewById(R.id.banner_color_bg);

        WindowManager windowManager = (WindowManager) xBanner.getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(outMetrics);
        float scale = outMetrics.density;
        int screenWidth = outMetrics.widthPixels;

        // Banner spans the screen width minus 10dp on each side, with a fixed aspect ratio
        RelativeLayout.LayoutParams bannerLayoutParams = (RelativeLayout.LayoutParams) xBanner.getLayoutParams();
        // When the view has no layout params yet, this block is skipped and the banner keeps its
        // layout-file size.
        if (bannerLayoutParams != null)
        {
            // On a 1080px-wide screen with density 3, the width is 1080 − 20 × 3 = 1020px and the
            // height is 1020 × 0.42647… = 435px.
            bannerLayoutParams.width = (int) (screenWidth - 10 * 2 * scale);
            bannerLayoutParams.height = new Double(bannerLayoutParams.width * 0.4264705882352941).intValue();
            xBanner.setLayoutParams(bannerLayoutParams);
        }

        xBanner.setPointsIsVisible(true);
        xBanner.setAutoPlayAble(false);

        xBanner.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrolled(int i, float v, int i1)
            {

            }

            @Override
            public void onPageSelected(int i)
            {
                // Each selected page restyles the backdrop to match it.
                MallScrollBannerViewHolder.this.pagerChanged(i);
            }

            @Override
            public void onPageScrollStateChanged(int i)
            {

            }
        });
        xBanner.loadImage(new XBanner.XBannerAdapter()
        {
            @Override
            public void loadBanner(XBanner banner, Object model, View view, int position)
            {
                SimpleDraweeView imageView = (SimpleDraweeView) view;

                // dataSource is read when each page binds, so pages show the list from the latest
                // fillView; a position past its end is left unbound.
                if (dataSource.size() > position)
                {
                    MallMuduleContentModel curModel = dataSource.get(position);

                    ImageLoader2.loadImage(imageView, curModel.img_url);

                    // The view's context is cast to SuperOldActivity, so this row must be shown
                    // inside that activity.
                    imageView.setOnClickListener(new MallModuleClickListener((SuperOldActivity) imageView.getContext(), curModel));
                }
            }
        });
    }

    public void fillView(MallDisplayModel model)
    {
        data = model.dataModel;
        dataSource = new ArrayList<>(model.details);

        // The backdrop uses the image URL first, then the bgcolor string, then the alpha colour
        // resource; with no dataModel it is left as it was.
        if (data != null)
        {
            if (data.bg_imgurl != null && data.bg_imgurl.length() > 0)
            {
                bgImg.setImageURI(data.bg_imgurl);
            }else if(data.bgcolor != null && data.bgcolor.length()>0){
                // bgcolor must be a string Color.parseColor accepts, such as #RRGGBB, or it throws
                // IllegalArgumentException.
                bgImg.setBackgroundColor(Color.parseColor(data.bgcolor));
            }else{
                bgImg.setBackgroundColor(bgImg.getContext().getResources().getColor(R.color.alpha));
            }
        }

        // With one item or none, autoplay and the indicator dots are both off; two or more items
        // turn both on.
        xBanner.setAutoPlayAble(dataSource.size() > 1);
        xBanner.setPointsIsVisible(dataSource.size() > 1);
        xBanner.setIsClipChildrenMode(false);
        xBanner.setBannerData(R.layout.layout_fresco_imageview, dataSource);

        // Syncs the backdrop with the first page at once instead of waiting for a page-change
        // callback; an empty list has no page 0, so this step is skipped.
        if (dataSource.size() > 0)
        {
            pagerChanged(0);
        }

    }

    private void pagerChanged(int i)
    {

        // An index beyond the current list leaves the backdrop untouched.
        if (dataSource.size() > i)
        {
            MallMuduleContentModel model = dataSource.get(i);

            // Resets the image to the module's own and clears the colour first, so the previous
            // page's backdrop does not linger when this page has none.
            ImageLoader2.loadImage(bgImg, (data != null && data.bg_imgurl != null) ? data.bg_imgurl : "");

            bannerColorBg.setBackgroundColor(Color.parseColor("#00000000"));

            // A page without its own image may only tint the colour layer; a page with an image
            // replaces the module image loaded above.
            if ((model.bg_imgurl == null) || (model.bg_imgurl.equals("")))
            {
                if (model.bg_color != null && model.bg_color.length() > 0)
                {
                    bannerColorBg.setBackgroundColor(Color.parseColor(model.bg_color));
                }
            } else
            {
                if (model.bg_imgurl != null && model.bg_imgurl.length() > 0)
                {
                    ImageLoader2.loadImage(bgImg, model.bg_imgurl);
                }
            }
        }
    }

    /**
     * PagerAdapter that builds each page as a rounded SimpleDraweeView with its own click handler,
     * working from a private copy of the list it is given.
     */
    public class ViewPagerAdapter extends PagerAdapter
    {

        private ArrayList<MallMuduleContentModel> modelArray;

        public ViewPagerAdapter(ArrayList<MallMuduleContentModel> datas)
        {
            super();

            modelArray = new ArrayList<>(datas);
        }

        @Override
        public int getCount()
        {
            return modelArray == null ? 0 : modelArray.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object)
        {
            // instantiateItem returns the page view itself as the key, so an identity comparison
            // is enough here.
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, final int position)
        {
            final MallMuduleContentModel curModel = modelArray.get(position);

            SimpleDraweeView view = new SimpleDraweeView(container.getContext());
            view.setScaleType(ImageView.ScaleType.FIT_XY);
            view.setAdjustViewBounds(true);

            AppUtils2.dpToPx(view.getContext(), 10.0F);

            view.getHierarchy().setRoundingParams(new RoundingParams().setCornersRadius(26.0F));

            container.addView(view);

            ImageLoader2.loadImage(view, curModel.img_url, new BaseControllerListener<ImageInfo>()
            {
            });

            view.setOnClickListener(new MallModuleClickListener((SuperOldActivity) container.getContext(), curModel));

            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object)
        {
            // Removes the same object that instantiateItem added and returned.
            container.removeView((View) object);
        }
    }
}
