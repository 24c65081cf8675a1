/*
 * Fills a RecyclerView with one tappable image for each entry of the sub-entity's Data list, so
 * the item count and every bound position come straight from that list. The type string passed at
 * construction decides click handling. The three activity_A types get an inline listener that
 * branches on each item's jump_type, and any other type hands the item to HomeEntityClickListener.
 * Each image loads through ImageLoader2 with a Fresco controller listener. Once the image arrives,
 * that listener resizes the view to a third of screenWidth and keeps the image's aspect ratio.
 */
package com.elvelin.framework.activity.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Animatable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.elvelin.framework.activity.entity.MainPageV2Entity;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.bounty.response.ShareInfo;
import com.elvelin.framework.group.GroupActivity2;
import com.elvelin.framework.http.task.CommonTask;
import com.elvelin.framework.listener.HomeEntityClickListener;
import com.elvelin.framework.shareearn.v2.MainActivity;
import com.elvelin.framework.util.AppUtils2;
import com.elvelin.framework.util.ImageLoader2;
import com.elvelin.framework.util.TestAccountUtil;
import com.elvelin.framework.web.WebViewActivity;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.selberix.b2bapp.R;

public class ImgAdapter extends RecyclerView.Adapter<ImgAdapter.ItemViewHolder>{

    private Context context;
    private LayoutInflater inflater;
    private MainPageV2Entity.MainPageV2SubEntity subEntity;
    /**
     * Width in pixels, used only to size images: each item gets a third of it.
     */
    private int screenWidth;
    /**
     * Compared with equals on every bind and click, so it must not be null.
     */
    private String type;

    public ImgAdapter(Context context, MainPageV2Entity.MainPageV2SubEntity subEntity, int screenWidth,String type) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.subEntity = subEntity;
        this.screenWidth = screenWidth;
        this.type = type;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the item root's layout_ attributes are not resolved
        // against the RecyclerView; the image size is set later in code.
        View view = inflater.inflate(R.layout.fragment_main_v2_activity_d_item,null);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, int position) {
        // The position indexes straight into Data, which getItemCount also reads, so the list must
        // not change size without notifying the adapter.
        final MainPageV2Entity.MainPageV2GoodsEntity goods = subEntity.Data.get(position);
        if(type.equals("activity_A_1") || type.equals("activity_A_2") || type.equals("activity_A_3")) {
            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // jump_type 0 takes branches keyed by fields of the tapped goods, and 1 takes
                    // page-level branches; any other value makes the tap do nothing.
                    if (goods.jump_type == 0) {//单品
                        if(type.equals("activity_A_1")){
                            // activity_A_1 opens goods detail with no test-user check, while the
                            // other two types send test users to login instead.
                            new CommonTask(context).openGoodsDetail(goods.goods_id);
                        }else if(type.equals("activity_A_2")){
                            if (TestAccountUtil.isTestUser()) {
                                AppUtils2.gotoLogin(context);
                            } else {
                                new CommonTask(context).openGroupBuyGoods(true,goods.goods_id);
                            }
                        }else if(type.equals("activity_A_3")){
                            if (TestAccountUtil.isTestUser()) {
                                AppUtils2.gotoLogin(context);
                            } else {
                                // Passes the item's wwqid under the "weapons_id" extra.
                                context.startActivity(new Intent(context, MainActivity.class).putExtra("weapons_id", goods.wwqid));
                            }
                        }
                    } else if (goods.jump_type == 1) {//活动
                        // This branch reads only subEntity's url and title, not the tapped goods,
                        // so every item of this type opens the same page.
                        if(type.equals("activity_A_1")) {
                            Intent intent = new Intent(context, WebViewActivity.class);
                            intent.putExtra("url", subEntity.url);
                            intent.putExtra("title", subEntity.title);
                            // A ShareInfo extra is attached only when share_url is non-empty;
                            // otherwise WebViewActivity gets no shareInfo extra.
                            if (!TextUtils.isEmpty(subEntity.share_url)) {
                                ShareInfo shareInfo = new ShareInfo();
                                shareInfo.title = subEntity.title;
                                shareInfo.share_img = subEntity.share_img;
                                shareInfo.share_url = subEntity.share_url;
                                shareInfo.note = subEntity.share_content;
                                intent.putExtra("shareInfo", shareInfo);
                            }
                            context.startActivity(intent);
                        }else if(type.equals("activity_A_2")){
                            if (TestAccountUtil.isTestUser()) {
                                AppUtils2.gotoLogin(context);
                            } else {
                                context.startActivity(new Intent(context, GroupActivity2.class));
                            }
                        }else if(type.equals("activity_A_3")){
                            if (TestAccountUtil.isTestUser()) {
                                AppUtils2.gotoLogin(context);
                            } else {
                                context.startActivity(new Intent(context, MainActivity.class));
                            }
                        }
                    }
                }
            });
        }else{
            // The cast throws ClassCastException at bind time unless the adapter was built with a
            // SuperActivity context.
            holder.layout.setOnClickListener(new HomeEntityClickListener((SuperActivity) context,goods));
        }
        ImageLoader2.loadImage(holder.img,goods.img,new BaseControllerListener(){
            @Override
            public void onFinalImageSet(String id, Object imageInfo, Animatable anim) {
                applyImageSize(id, (ImageInfo)imageInfo, anim);
            }
            public void applyImageSize(String id, ImageInfo imageinfo, Animatable anim) {
                super.onFinalImageSet(id, imageinfo, anim);
                // With null info there is no size to scale from, so the view keeps its current
                // params.
                if(imageinfo == null) {
                    return;
                }
                // Example: screenWidth 1080 gives a width of 360. A 600x800 image then scales by
                // 0.6, giving a height of 480.
                float imgWidth = (float) screenWidth / 3;
                int width = (int) imgWidth;
                float scale = imgWidth / imageinfo.getWidth();
                int height = (int) (imageinfo.getHeight() * scale);
                // New LinearLayout params replace those from XML, dropping any margins or weight
                // set there.
                holder.img.setLayoutParams(new LinearLayout.LayoutParams(width, height));
            }
        });
    }

    @Override
    public int getItemCount() {
        // An empty list shows no items; a null Data list throws here.
        return subEntity.Data.size();
    }

    /**
     * Holds the two views looked up once for each inflated item; both ids must exist in the item
     * layout, or the casts and binding fail.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder{
        LinearLayout layout;
        SimpleDraweeView img;

        public ItemViewHolder(View itemView) {
            super(itemView);
            layout = (LinearLayout)itemView.findViewById(R.id.layout);
            img = (SimpleDraweeView)itemView.findViewById(R.id.img);
        }
    }
}
