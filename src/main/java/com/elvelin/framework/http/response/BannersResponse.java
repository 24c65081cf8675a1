/*
 * Holds a server reply with two lists of banners. Each banner is both a home screen item and a
 * clickable banner. A banner's jump_type decides how a click is routed: toNative, toWeb and
 * toBargin each test it, while getUrl and getJumpDestId read the same jump_value, one as a URL and
 * one as a numeric page id. Clicks go to a MainItemClickListener that is built around the banner
 * itself.
 */
package com.elvelin.framework.http.response;

import android.text.TextUtils;
import android.view.View;

import com.elvelin.framework.base.SuperOldActivity;
import com.elvelin.framework.bounty.response.ShareInfo;
import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.main.BannerItem;
import com.elvelin.framework.main.MainDelegateView;
import com.elvelin.framework.main.MainItem;
import com.elvelin.framework.main.MainItemClickListener;
import com.elvelin.framework.repository.bean.local.QuickSalePart;

import java.io.Serializable;
import java.util.List;

public class BannersResponse extends BaseResponse implements Serializable {
    public Data Data;

    public static class Data implements Serializable{
        public List<Banner> banner_1;
        public List<Banner> banner_2;
    }

    public static class Banner implements BannerItem, MainItem, Serializable {
        public String Id;
        public String goods_id;
        public String title;
        public String img;
        public String content;
        public String share_img;
        public String share_url;
        public int jump_type; // 0 - 原生页面；10 - 微商城页面；11 - 网页
        public String jump_value; // 当 jump_type=0时，存原生页面ID
        public int p_type;

        @Override
        public View.OnClickListener getOnClickListener(SuperOldActivity parent, MainDelegateView view) {
            // Builds a new listener on each call and binds it to this banner, so the handler can
            // read its jump fields.
            return new MainItemClickListener(parent,view,this);
        }

        @Override
        public String getImgUrl() {
            return this.img;
        }

        @Override
        public boolean toNative() {
            return jump_type==0;
        }

        @Override
        public boolean toWeb() {
            // Both 10 and 11 count as web targets, and getUrl then returns jump_value as the
            // address.
            return jump_type==10||jump_type==11;
        }

        @Override
        public String getUrl() {
            return jump_value;
        }

        @Override
        public int getJumpDestId() {
            // Returns -1 when jump_value is not a whole number. For example, "12" gives 12, while
            // "abc" or a URL gives -1. A null jump_value also throws NumberFormatException, so it
            // yields -1 too.
            int id=-1;
            try {
                id=Integer.parseInt(jump_value);
            } catch (NumberFormatException e) {
                //empty
            }
            return id;
        }

        @Override
        public String getId(){
            return Id;
        }

        @Override
        public String getGoodId(){return goods_id;}

        @Override
        public String getTitle() {
            return title;
        }

        @Override
        public String getName(){
            // content serves as the display name here and also as the share note in getShareInfo.
            return content;
        }

        @Override
        public ShareInfo getShareInfo(){
            // Returns null unless title, share_img, share_url and content are all non-empty, so
            // callers must null-check before sharing. For example, a banner that lacks share_url
            // yields null.
            ShareInfo shareInfo = null;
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
        public boolean isStaging() {
            return false;
        }

        @Override
        public int getStaging() {
            return 0;
        }

        @Override
        public String getStaticId() {
            return "1";
        }

        @Override
        public String getYNGGoodId() {
            return null;
        }

        @Override
        public boolean toBargin() {
            // True only when jump_type is 101. Since that value is outside 0, 10 and 11, toNative
            // and toWeb both return false for it.
            return (jump_type == 101);
        }

        @Override
        public QuickSalePart getQuickSalePart() {
            return null;
        }
    }
}
