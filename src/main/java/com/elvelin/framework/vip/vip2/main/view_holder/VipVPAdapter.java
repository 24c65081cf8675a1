/*
 * Supplies one card page per VIP level entry, styling each card by comparing its vip_level with
 * the user's current_level carried in the same entry. The current level's card shows the nickname,
 * logo, flag and quota and opens the benefits screen. Higher cards show upgrade remarks and an
 * activation prompt naming the next level, found by getNextLevelItem, while lower cards name the
 * current level, found by getCurrentLevelItem. The resource arrays are indexed by level, and
 * levels out of range fall back to resource 0.
 */
package com.elvelin.framework.vip.vip2.main.view_holder;

import android.content.Intent;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvelin.framework.repository.bean.response.VipPagePart2;
import com.elvelin.framework.util.AppUtils;
import com.elvelin.framework.util.ImageLoader2;
import com.elvelin.framework.vip.vip2.benefits.VipBenefitsActivity;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Random;

public class VipVPAdapter extends PagerAdapter {
    /**
     * Indexed by vip_level 0 to 4; instantiateItem checks the bounds before reading.
     */
    static final int[] IMAGE_RES_IDS = {
            R.drawable.pic_normal_card,
            R.drawable.pic_vip1_card,
            R.drawable.pic_vip2_card,
            R.drawable.pic_vip3_card,
            R.drawable.pic_vvip_card,
    };

    /**
     * Level 0 has no flag, so its entry is 0, which clears the flag image.
     */
    static final int[] FLAG_RES_IDS = {
            0,
            R.drawable.tag_vip1_card,
            R.drawable.tag_vip2_card,
            R.drawable.tag_vip3_card,
            R.drawable.tag_vvip_card,
    };

    static final int[] BENEFIT_RES_IDS = {
            R.drawable.pic_normal_card_note,
            R.drawable.pic_vip1_card_note,
            R.drawable.pic_vip2_card_note,
            R.drawable.pic_vip3_card_note,
            R.drawable.pic_vvip_card_note,
    };
    private List<VipPagePart2> list;

    private int width;
    private int height;

    private float aspectRatio;

    /**
     * Formats quota amounts with two decimals, so 1500 becomes 1500.00.
     */
    DecimalFormat df = new DecimalFormat("0.00");
    Random random = new Random();

    public VipVPAdapter(List<VipPagePart2> list, float aspectRatio) {
        this.list = list;
        this.aspectRatio = aspectRatio;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public VipPagePart2 getItem(int position) {
        return list.get(position);
    }

    /**
     * Returns the first entry whose level equals its own current_level, or null when none matches
     * or the list is null.
     */
    public VipPagePart2 getCurrentLevelItem() {
        if (list == null) {
            return null;
        }
        for (VipPagePart2 item : list) {
            if (item.vip_level == item.current_level) {
                return item;
            }
        }
        return null;
    }

    /**
     * Returns the first entry one level above its current_level, or null at the top level or for a
     * null list.
     */
    public VipPagePart2 getNextLevelItem() {
        if (list == null) {
            return null;
        }
        for (VipPagePart2 item : list) {
            if (item.vip_level == item.current_level + 1) {
                return item;
            }
        }
        return null;
    }

    @Override
    public Object instantiateItem(final ViewGroup container, int position) {
        if (list.size() == 0) {
            return null;
        }
        LayoutInflater inflater = LayoutInflater.from(container.getContext());
        View layout = inflater.inflate(R.layout.item_vip_banner1, container, false);

        VipPagePart2 item = getItem(position);

        int size = AppUtils.dpToPx(container.getContext(), 40);
        SimpleDraweeView logoView = (SimpleDraweeView) layout.findViewById(R.id.portrait);
        // The logo shows only on the current level's card and only when there is a URL; INVISIBLE
        // keeps its space in the layout.
        if (TextUtils.isEmpty(item.zlogo_url) || item.current_level != item.vip_level) {
            logoView.setVisibility(View.INVISIBLE);
        } else {
            logoView.setVisibility(View.VISIBLE);
            ImageLoader2.loadImage(logoView, item.zlogo_url, size, size);
        }
        ImageView imageView = (ImageView) layout.findViewById(R.id.image);
        // Cards up to one level above the current one get their own art, higher cards get the
        // disabled art, and levels outside the array get no image; for example, current level 1
        // shows levels 0 to 2 normally and level 3 disabled.
        int imageRes = item.vip_level >= 0 && item.vip_level < IMAGE_RES_IDS.length ? (item.vip_level <= item.current_level + 1 ? IMAGE_RES_IDS[item.vip_level] : R.drawable.pic_disable_card) : 0;
        imageView.setImageResource(imageRes);
        if (item.current_level == item.vip_level) {
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    container.getContext().startActivity(new Intent(container.getContext(), VipBenefitsActivity.class));
                }
            });
        } else {
            imageView.setOnClickListener(null);
        }

        String name;
        if (item.current_level == item.vip_level) {
            name = item.nick_name;
        } else if (item.current_level == 0 && item.current_level + 2 == item.vip_level) {
            name = "更多会员权益，待您加入VIP后获得";
        } else if (item.current_level < item.vip_level) {
            name = item.vip_remark;
        } else if (item.current_level > item.vip_level) {
            VipPagePart2 part2 = getCurrentLevelItem();
            if (part2 != null) {
                name = "当前您已经是" + part2.vip_level_name + "会员";
            } else {
                name = null;
            }
        } else {
            name = null;
        }
        TextView tv = (TextView) layout.findViewById(R.id.name);
        tv.setText(name);
        ImageView flagView = (ImageView) layout.findViewById(R.id.flag);
        // The flag appears only when the shown name is the nickname, which happens on the current
        // level's card; nick_name must be non-null here.
        if (item.nick_name.equals(name)) {
            int flagRes = item.vip_level >= 0 && item.vip_level < FLAG_RES_IDS.length ? FLAG_RES_IDS[item.vip_level] : 0;
            flagView.setImageResource(flagRes);
        } else {
            flagView.setImageResource(0);
        }

        String lt;
        TextView leftView = (TextView) layout.findViewById(android.support.v4.R.id.left);
        // At current level 0, every higher card shows an underlined remark, and the current card
        // shows the remaining quota; lower cards show nothing.
        if (item.current_level == 0 && item.vip_level != 0) {
            lt = item.Ious_remark;
            leftView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        } else if (item.current_level == item.vip_level) {
            lt = "白条额度：" + df.format(item.Ious_Quota_Surplus);
            leftView.getPaint().setFlags(0);
        } else {
            lt = null;
        }
        leftView.setText(lt);
        View rightView = layout.findViewById(android.support.v4.R.id.right);
        // Shown only on the current card above level 0 while Ious_State is 0.
        rightView.setVisibility(item.current_level == item.vip_level && item.current_level > 0 && item.Ious_State == 0 ? View.VISIBLE : View.GONE);
        TextView totalView = (TextView) layout.findViewById(R.id.total);
        totalView.setText(df.format(item.Ious_Quota));
        // The total block shows only while Ious_State is 1.
        layout.findViewById(R.id.total_layout).setVisibility(item.Ious_State == 1 ? View.VISIBLE : View.GONE);

        String benefit;
        int benefitRes = 0;
        TextView benefitView = (TextView) layout.findViewById(R.id.tvBenefit);
        // Follows the same cases as the name: the current card gets the level's benefits title and
        // note background, the level-0 card two levels up gets nothing, and higher cards get an
        // activation prompt that names the next level, not this card's level.
        if (item.current_level == item.vip_level) {
            benefit = item.vip_level_name + "会员权益";
            benefitRes = item.vip_level >= 0 && item.vip_level < BENEFIT_RES_IDS.length ? BENEFIT_RES_IDS[item.vip_level] : 0;
        } else if (item.current_level == 0 && item.vip_level == item.current_level + 2) {
            benefit = null;
        } else if (item.current_level < item.vip_level) {
            VipPagePart2 part2 = getNextLevelItem();
            if (part2 != null) {
                // Example: with current level 1, the level 2 card reads only the prompt, and the
                // level 3 card adds level 2's name.
                if (item.current_level + 2 <= item.vip_level) {
                    benefit = "去激活" + part2.vip_level_name;
                } else {
                    benefit = "去激活";
                }
                benefit += "  >";
            } else {
                benefit = null;
            }
        } else {
            benefit = null;
        }
        benefitView.setText(benefit);
        benefitView.setBackgroundResource(benefitRes);

        container.addView(layout);
        return layout;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }

    private int getWidth() {
        if (width == 0 || height == 0) {
            initWidthAndHeight();
        }
        return width;
    }

    private int getHeight() {
        if (width == 0 || height == 0) {
            initWidthAndHeight();
        }
        return height;
    }

    /**
     * Width is the screen width and height is width / aspectRatio; for example, 1080 / 1.8 = 600.
     */
    private void initWidthAndHeight() {
        width = AppUtils.getScreenSize()[0];
        height = (int) (width / aspectRatio);
    }


}
