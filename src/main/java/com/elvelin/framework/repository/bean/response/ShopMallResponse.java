/*
 * Response listing mall modules, each with a type, a subType and a list of ModuleData entries.
 * ModuleData implements BannerItem and MainItem, so entries can be shown and clicked like other
 * page items. Its jump_type is compared as a string, and jump_value serves as both URL and goods
 * id. The optional goods object supplies only the YNGGOODSID value, and many accessors return
 * fixed values.
 */
package com.elvelin.framework.repository.bean.response;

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

public class ShopMallResponse extends BaseResponse {

    public Data Data;

    public static class Data implements Serializable{
        public List<Module> module;
    }

    public static class Module implements Serializable {
        public String subType;
        public int type;
        public List<ModuleData> data;
    }

    public static class ModuleDataGood implements Serializable{
        public String YNGGOODSID;
        public String GOODSID;
        public String GOODSCODE;
        public String GOODSNAME;
        public String ORGANID;
        public String price;
        public String img;//商品图片
    }

    public static class ModuleData implements BannerItem,MainItem,Serializable {
        public String img;
        public String name;
        public String jump_type;
        public String jump_value;
        public ModuleDataGood goods;

        @Override
        public boolean isStaging() {
            return false;
        }

        @Override
        public int getStaging() {
            return 0;
        }

        @Override
        public ShareInfo getShareInfo() {
            return null;
        }

        @Override
        public String getTitle() {
            return null;
        }

        @Override
        public boolean toWeb() {
            // Only "10" counts as web here, and the constant-first comparison returns false for a
            // null jump_type.
            return "10".equals(jump_type);
        }

        @Override
        public boolean toBargin() {
            return false;
        }

        @Override
        public boolean toNative() {
            // True only for the exact string "0".
            return "0".equals(jump_type);
        }

        @Override
        public String getUrl() {
            return jump_value;
        }

        @Override
        public int getJumpDestId() {
            // Returns 32 whatever jump_value holds; the value is not parsed here.
            return 32;
        }

        @Override
        public String getGoodId() {
            // The goods id is taken from jump_value, the same string getUrl returns.
            return jump_value;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public String getId() {
            return null;
        }

        @Override
        public String getStaticId() {
            return null;
        }

        @Override
        public String getYNGGoodId() {
            // Null when no goods object was given; otherwise its YNGGOODSID, which may itself be
            // null.
            return goods!=null?goods.YNGGOODSID:null;
        }

        @Override
        public View.OnClickListener getOnClickListener(SuperOldActivity activity, MainDelegateView view) {
            // Binds a new listener to this entry, the activity and the view.
            return new MainItemClickListener(activity,view,this);
        }

        @Override
        public String getImgUrl() {
            return img;
        }

        @Override
        public QuickSalePart getQuickSalePart() {
            return null;
        }
    }
}
