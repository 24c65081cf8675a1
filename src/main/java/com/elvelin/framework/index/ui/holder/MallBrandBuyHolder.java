/*
 * Shows a brand-buy section: a title image over a horizontal row of brand cards taken from the
 * part's detail list. Each card's tap either opens a web page or routes to a native screen,
 * according to the entry's own flags. It then records a homepage log with the entry's static id,
 * id, goods id and jump destination. update replaces the row's adapter on each bind.
 */
package com.elvelin.framework.index.ui.holder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.PaintDrawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvelin.framework.bounty.response.ShareInfo;
import com.elvelin.framework.good.list.GoodsListNewActivity;
import com.elvelin.framework.http.task.HomepageLogger;
import com.elvelin.framework.index.model.MainPartItem;
import com.elvelin.framework.main.MainItemClickListener;
import com.elvelin.framework.main2.view_holder.ImageResizerOnWidth;
import com.elvelin.framework.repository.bean.response.MainPageItem;
import com.elvelin.framework.util.AppUtils2;
import com.elvelin.framework.util.ImageLoader2;
import com.elvelin.framework.util.TestAccountUtil;
import com.elvelin.framework.web.WebViewActivity;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

import java.util.List;

public class MallBrandBuyHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.rv)
    RecyclerView rv;
    @BindView(R.id.title)
    SimpleDraweeView title;

    public MallBrandBuyHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        rv.setLayoutManager(new LinearLayoutManager(rv.getContext(), LinearLayoutManager.HORIZONTAL, false));
    }

    public void update(MainPartItem item) {
        ImageLoader2.loadImage(title, item.part.title_img, new ImageResizerOnWidth(title));
        // A new adapter per bind means the row always reflects this part's detail list; a null
        // list shows no cards.
        rv.setAdapter(new MallBrandBuyAdapter(item.part.detail));
    }

    public class MallBrandBuyAdapter extends RecyclerView.Adapter<MallBrandBuyAdapter.BrandBuyViewHolder> {
        List<MainPageItem> data;

        public MallBrandBuyAdapter(List<MainPageItem> data) {
            this.data = data;
        }

        @NonNull
        @Override
        public BrandBuyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
            return new BrandBuyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mall_brand_buy, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull BrandBuyViewHolder viewHolder, int i) {
            final MainPageItem entityItem = data.get(i);
            ImageLoader2.loadImage(viewHolder.img, entityItem.goods_img, new ImageResizerOnWidth(viewHolder.img));
            viewHolder.name.setText(entityItem.goods_name);

            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final Context ctx = v.getContext();
                    // Web entries are checked first. An entry that is neither web nor native does
                    // nothing on tap and logs nothing.
                    if (entityItem.toWeb()) {

                        Intent intent = new Intent(ctx, WebViewActivity.class).putExtra("url",
                                entityItem.getUrl());
                        // Share info is attached only when non-null, and the title only when
                        // non-empty, so the web screen receives neither as a blank extra.
                        ShareInfo shareInfo = entityItem.getShareInfo();
                        if (shareInfo != null) {
                            intent.putExtra("shareInfo", shareInfo);
                        }
                        String title = entityItem.getTitle();
                        if (!TextUtils.isEmpty(title)) {
                            intent.putExtra("title", title);
                        }
                        ctx.startActivity(intent);

                        // Logging follows startActivity and passes the jump destination id as a
                        // string.
                        new HomepageLogger(ctx).addHomepageLog(entityItem.getStaticId(),
                                entityItem.getId(),
                                entityItem.getGoodId(),
                                String.valueOf(entityItem.getJumpDestId()));

                    } else if (entityItem.toNative()) {

                        final int target_id = entityItem.getJumpDestId();

                        // -1 returns before any screen opens or any log is written.
                        if (target_id == -1) {
                            return;
                        }

                        // For destinations that need login, test-account users are sent to login
                        // instead, and no log is written.
                        if (MainItemClickListener.needsLogin(target_id) && TestAccountUtil.isTestUser()) {
                            AppUtils2.jumpToLogin((Activity) ctx);
                            return;
                        }

                        // Only destination 37 opens a screen here: the goods list, titled by the
                        // entry's name. Any other native id falls through to the log alone.
                        if (target_id == 37) {
                            ctx.startActivity(new Intent(ctx, GoodsListNewActivity.class).putExtra("name", entityItem.getName()));
                        }


                        new HomepageLogger(ctx).addHomepageLog(entityItem.getStaticId(),
                                entityItem.getId(),
                                entityItem.getGoodId(),
                                String.valueOf(target_id));
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // A null detail list counts as empty.
            return data == null ? 0 : data.size();
        }

        public class BrandBuyViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.img)
            SimpleDraweeView img;
            @BindView(R.id.name)
            TextView name;

            public BrandBuyViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
                // A 13dp radius, converted to pixels, is shared by the image's top and the name
                // strip's bottom so the card outlines join.
                int radius = AppUtils2.dpToPx(img.getContext(), 13.0F);
                // Radius pairs run top-left, top-right, bottom-right, bottom-left, so only the
                // image's top corners are rounded.
                img.getHierarchy().setRoundingParams(new RoundingParams().setCornersRadii(new float[]{radius, radius, radius, radius, 0, 0, 0, 0}));

                PaintDrawable shapeDrawable = new PaintDrawable(Color.WHITE);
                // The white name strip rounds only its bottom corners, closing the card under the
                // image.
                shapeDrawable.setCornerRadii(new float[]{0, 0, 0, 0, radius, radius, radius, radius});
                name.setBackground(shapeDrawable);
            }
        }
    }
}
