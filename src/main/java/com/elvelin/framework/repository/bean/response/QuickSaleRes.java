/*
 * Response for timed-sale data: Data holds share details and one Day each for today and tomorrow,
 * and every Day holds banners and QuickSaleItem goods. Banner implements MainItem using the same
 * jump_type codes as MainPageItem, written here as literals, so navigation, share data and id
 * parsing behave the same way. It differs by returning the name field as its name, "2" as its
 * static id and no QuickSalePart.
 */
package com.elvelin.framework.repository.bean.response;

import android.text.TextUtils;

import com.elvelin.framework.bounty.response.ShareInfo;
import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.main.MainItem;
import com.elvelin.framework.repository.bean.local.QuickSalePart;

import java.io.Serializable;
import java.util.List;

public class QuickSaleRes extends BaseResponse implements Serializable {
    public Data Data;

    public static class Data implements Serializable {
        public Share share_info;
        public Day tomorrow_goods;
        public Day today_goods;
    }

    public static class Day implements Serializable {
        public List<Banner> banner;
        public List<QuickSaleItem> goods;
    }

    public static class Banner implements MainItem, Serializable {

        public String img;
        public String title;
        public String name;
        public String goods_id;
        public String share_url ;
        public String share_img;
        public String content;
        public int is_staging;
        public String Id;
        public int jump_type;
        public  String jump_value;

        @Override
        public boolean isStaging() {
            // Any nonzero value counts as staging.
            return is_staging != 0;
        }

        @Override
        public int getStaging() {
            return is_staging;
        }

        @Override
        public ShareInfo getShareInfo() {
            ShareInfo shareInfo = null;

            // Null unless title, share_img, share_url and content are all non-empty; content
            // becomes the note.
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
        public QuickSalePart getQuickSalePart() {
            // Banners hold no begin or end time, so this always returns null.
            return null;
        }

        @Override
        public String getTitle() {
            return title;
        }

        @Override
        public boolean toWeb() {
            // Codes 10 and 11 match MainPageItem.TYPE_TO_H5 and TYPE_TO_H5_2.
            return jump_type == 10 || jump_type == 11;
        }

        @Override
        public boolean toBargin() {
            return jump_type == 101;
        }

        @Override
        public boolean toNative() {
            return jump_type == 0;
        }

        @Override
        public String getUrl() {
            return jump_value;
        }

        @Override
        public int getJumpDestId() {
            int jumpId;
            try {
                // parseInt throws NumberFormatException for a null or non-numeric jump_value, so
                // "7" gives 7 and "abc" gives -1.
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
            return name;
        }

        @Override
        public String getId() {
            return Id;
        }

        @Override
        public String getStaticId() {
            // Fixed marker "2", against "1" from MainPageItem.
            return "2";
        }

        @Override
        public String getYNGGoodId() {
            return null;
        }
    }

    /**
     * Page-level share details, kept apart from each Banner's own share fields.
     */
    public static class Share implements Serializable {
        public String img_bg;
        public String share_title;
        public String share_content;
        public String share_url;
        public String share_img;
        public String user_name;
        public String password_path;
    }
}
