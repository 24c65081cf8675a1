/*
 * Carries the start-up options of a web page between components as a Parcelable. Four public
 * constructors choose a text title or a title image, and either an explicit action list or a
 * single action id. All of them end in one private constructor. singleAction turns an id into a
 * one-element list, or into null for 0. writeToParcel and the Parcel constructor must keep the
 * same field order, and OptionAction follows the same rule for its own fields.
 */
package com.elvelin.framework.web;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import com.elvelin.framework.bounty.response.ShareInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 网页页面的初始配置：标题栏、下拉刷新、标题栏右侧的操作按钮、分享信息与地址
 */
public class WebInitConfig implements Parcelable {

    public boolean hideTitle;
    public boolean hideBack;
    /** 标题文字；titlePicResId 不为 0 时显示标题图片 */
    public String title;
    public int titlePicResId;
    public boolean pullToRefresh;
    /** 标题栏右侧的操作按钮，为空时不显示 */
    public List<OptionAction> optionActions;
    public ShareInfo shareInfo;
    public String url;
    public boolean showClose;

    /**
     * Text-title form: titlePicResId is fixed at 0, so the text title is used.
     */
    public WebInitConfig(boolean hideTitle, boolean hideBack, String title, boolean pullToRefresh,
                         ArrayList<OptionAction> optionActions, ShareInfo shareInfo, String url, boolean showClose) {
        this(hideTitle, hideBack, title, 0, pullToRefresh, optionActions, shareInfo, url, showClose);
    }

    /**
     * Image-title form: title is set to null and only the resource id is kept.
     */
    public WebInitConfig(boolean hideTitle, boolean hideBack, int titlePicResId, boolean pullToRefresh,
                         ArrayList<OptionAction> optionActions, ShareInfo shareInfo, String url, boolean showClose) {
        this(hideTitle, hideBack, null, titlePicResId, pullToRefresh, optionActions, shareInfo, url, showClose);
    }

    /**
     * @param optionActionId 唯一操作按钮的动作 id，0 表示没有操作按钮
     */
    public WebInitConfig(boolean hideTitle, boolean hideBack, String title, boolean pullToRefresh,
                         int optionActionId, ShareInfo shareInfo, String url, boolean showClose) {
        this(hideTitle, hideBack, title, 0, pullToRefresh, singleAction(optionActionId), shareInfo, url, showClose);
    }

    public WebInitConfig(boolean hideTitle, boolean hideBack, int titlePicResId, boolean pullToRefresh,
                         int optionActionId, ShareInfo shareInfo, String url, boolean showClose) {
        this(hideTitle, hideBack, null, titlePicResId, pullToRefresh, singleAction(optionActionId), shareInfo, url, showClose);
    }

    /**
     * The public constructors take ArrayList, which this private one widens to List.
     */
    private WebInitConfig(boolean hideTitle, boolean hideBack, String title, int titlePicResId, boolean pullToRefresh,
                          List<OptionAction> optionActions, ShareInfo shareInfo, String url, boolean showClose) {
        this.hideTitle = hideTitle;
        this.hideBack = hideBack;
        this.title = title;
        this.titlePicResId = titlePicResId;
        this.pullToRefresh = pullToRefresh;
        this.optionActions = optionActions;
        this.shareInfo = shareInfo;
        this.url = url;
        this.showClose = showClose;
    }

    private static List<OptionAction> singleAction(int optionActionId) {
        // Zero means no button and yields null, not an empty list; an id of 7 yields one
        // OptionAction with actionId 7 and default fields, visible and not a picture.
        if (optionActionId == 0) return null;
        List<OptionAction> list = new ArrayList<OptionAction>();
        list.add(new OptionAction(optionActionId));
        return list;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; reordering either side
     * shifts every later value.
     */
    protected WebInitConfig(Parcel in) {
        hideTitle = in.readByte() != 0;
        hideBack = in.readByte() != 0;
        title = in.readString();
        titlePicResId = in.readInt();
        pullToRefresh = in.readByte() != 0;
        // A null list written by writeTypedList comes back as null here, so optionActions may be
        // null after unparceling.
        optionActions = in.createTypedArrayList(OptionAction.CREATOR);
        // ShareInfo travels through Java serialization, so its class must stay Serializable.
        shareInfo = (ShareInfo) in.readSerializable();
        url = in.readString();
        showClose = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each boolean is written as one byte, 1 for true and 0 for false.
        dest.writeByte((byte) (hideTitle ? 1 : 0));
        dest.writeByte((byte) (hideBack ? 1 : 0));
        dest.writeString(title);
        dest.writeInt(titlePicResId);
        dest.writeByte((byte) (pullToRefresh ? 1 : 0));
        dest.writeTypedList(optionActions);
        dest.writeSerializable(shareInfo);
        dest.writeString(url);
        dest.writeByte((byte) (showClose ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<WebInitConfig> CREATOR = new Creator<WebInitConfig>() {
        @Override
        public WebInitConfig createFromParcel(Parcel in) {
            return new WebInitConfig(in);
        }

        @Override
        public WebInitConfig[] newArray(int size) {
            return new WebInitConfig[size];
        }
    };

    /**
     * 标题栏右侧的一个操作按钮：图片（resId）或文字（text，或 useResIdWhenText 时取 resId 的字符串）
     */
    public static class OptionAction implements Parcelable {
        /** 点击动作 id，见 action.ClickActionRegistry */
        public int actionId;
        public boolean isPic;
        public int resId;
        public boolean useResIdWhenText;
        public String text;
        /**
         * Defaults to View.VISIBLE for buttons built from an id, and is parcelled as a plain int.
         */
        public int initVisibility = View.VISIBLE;
        /** 页面运行时附加给按钮的数据，不随 Parcel 传递 */
        public Object extra;

        public OptionAction(int actionId) {
            this.actionId = actionId;
        }

        /**
         * Mirrors writeToParcel field for field; since extra is not read, it is null on the
         * receiving side.
         */
        protected OptionAction(Parcel in) {
            actionId = in.readInt();
            isPic = in.readByte() != 0;
            resId = in.readInt();
            useResIdWhenText = in.readByte() != 0;
            text = in.readString();
            initVisibility = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Same order as the Parcel constructor; any new field must be added at the same
            // position in both.
            dest.writeInt(actionId);
            dest.writeByte((byte) (isPic ? 1 : 0));
            dest.writeInt(resId);
            dest.writeByte((byte) (useResIdWhenText ? 1 : 0));
            dest.writeString(text);
            dest.writeInt(initVisibility);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<OptionAction> CREATOR = new Creator<OptionAction>() {
            @Override
            public OptionAction createFromParcel(Parcel in) {
                return new OptionAction(in);
            }

            @Override
            public OptionAction[] newArray(int size) {
                return new OptionAction[size];
            }
        };
    }
}
