/*
 * Holds one goods or banner entry from a page response and exposes it through the BannerItem and
 * MainGoodItem accessors. Navigation is decided by jump_type, read through toWeb, toNative and
 * toBargin. jump_value serves both as the address from getUrl and, parsed as an int, as the target
 * from getJumpDestId. Share data and a QuickSalePart are built fresh on each call from the public
 * fields, and getOnClickListener binds this item to a new MainItemClickListener.
 */
package com.elvelin.framework.repository.bean.response;

import android.text.TextUtils;
import android.view.View;

import com.elvelin.framework.base.SuperOldActivity;
import com.elvelin.framework.bounty.response.ShareInfo;
import com.elvelin.framework.main.BannerItem;
import com.elvelin.framework.main.MainDelegateView;
import com.elvelin.framework.main.MainGoodItem;
import com.elvelin.framework.main.MainItemClickListener;
import com.elvelin.framework.repository.bean.local.QuickSalePart;

import java.io.Serializable;

public class MainPageItem implements BannerItem , MainGoodItem ,Serializable, Cloneable {
    /**
     * For codes not listed here, such as TYPE_NONE, toWeb, toBargin and toNative all return false.
     */
    public static final int TYPE_NONE = -1;
    public static final int TYPE_TO_NATIVE = 0;
    public static final int TYPE_TO_H5 = 10;
    public static final int TYPE_TO_H5_2 = 11;
    public static final int TYPE_TO_BARGIN = 101;

    public String goods_id;
    public String goods_name;
    public String goods_title;
    public String goods_img;
    public String goods_price;
    public String market_price;
    public String month_price;
    public String begin_time;
    public String end_time;
    public String sys_time;
    public long local_time;

    public String title;
    public int is_staging;
    public String share_img;
    public String content;
    public String share_url;
    public int total_store;
    public int vip_level;
    public String vip_level_name;
    public String hour;
    public int store_nums;
    public String Id;
    public int jump_type;
    public String jump_value;
    public int bagin_id;

    @Override
    public boolean isStaging() {
        // Any nonzero value counts, so 2 is staging just like 1.
        return is_staging != 0;
    }

    @Override
    public int getStaging() {
        return is_staging;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public ShareInfo getShareInfo() {
        ShareInfo shareInfo = null;

        // Returns null unless title, share_img, share_url and content are all non-empty;
        // TextUtils.isEmpty treats null and "" alike, and content becomes the note.
        if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(share_img) && !TextUtils.isEmpty(share_url) && !TextUtils.isEmpty(content)) {
            shareInfo = new ShareInfo();
            shareInfo.title = title;
            shareInfo.share_img = share_img;
            shareInfo.share_url = share_url;
            shareInfo.note = content;
        }
        return shareInfo;
    }

    @Override
    public boolean toWeb() {
        // Codes 10 and 11 both lead to a web page at jump_value.
        return (jump_type == TYPE_TO_H5 || jump_type == TYPE_TO_H5_2);
    }

    @Override
    public boolean toBargin() {
        return jump_type == TYPE_TO_BARGIN;
    }

    @Override
    public boolean toNative() {
        return jump_type == TYPE_TO_NATIVE;
    }

    @Override
    public String getUrl() {
        return jump_value;
    }

    @Override
    public int getJumpDestId() {
        int jumpId;
        try {
            // parseInt throws NumberFormatException for null as well as non-numeric text, so "25"
            // gives 25 while null or "abc" give -1.
            jumpId = Integer.parseInt(jump_value);
        } catch (NumberFormatException e) {
            jumpId = -1;
        }
        return jumpId;
    }

    @Override
    public String getGoodId() {
        return goods_id;
    }

    @Override
    public String getName() {
        return goods_name;
    }

    @Override
    public String getId() {
        return Id;
    }

    public MainPageItem copy() {
        try {
            // Because the class implements Cloneable, Object.clone returns a shallow copy whose
            // String fields are shared with this item.
            return (MainPageItem) clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public String getImgUrl() {
        return goods_img;
    }

    @Override
    public String getPrice() {
        return goods_price;
    }

    @Override
    public String getMarketPrice() {
        return market_price;
    }

    @Override
    public String getMonthPrice() {
        return month_price;
    }

    @Override
    public View.OnClickListener getOnClickListener(SuperOldActivity activity, MainDelegateView view) {
        return new MainItemClickListener(activity,view,this);
    }

    @Override
    public QuickSalePart getQuickSalePart() {
        // A new part on each call, built from Id and the begin and end times.
        return new QuickSalePart(Id , begin_time ,end_time);
    }

    @Override
    public String getStaticId() {
        // Fixed marker "1"; QuickSaleRes.Banner returns "2" and ShopMallResponse.ModuleData
        // returns null.
        return "1";
    }

    @Override
    public String getYNGGoodId() {
        return null;
    }
}
