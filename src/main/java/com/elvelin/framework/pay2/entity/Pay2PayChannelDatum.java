/*
 * Describes one row of the payment-channel list: its icon, its name, info and badge text with
 * their colours, the badge background and a recommended flag. Rows are made through the
 * constructor or PayChannelBuilder. Three overridable methods let subclasses pick another row
 * layout, refuse selection, or hold back payment until more is chosen. The base versions always
 * use the normal layout and always allow both.
 */
package com.elvelin.framework.pay2.entity;

import java.io.Serializable;

/**
 * Description: 支付 列表数据
 */
public class Pay2PayChannelDatum implements Serializable {
    public int id;
    public int icoResId;
    public int nameColor;
    public CharSequence name;
    public int infoColor;
    public String info;
    public String extra;
    public int extraColor;
    public ExtraBgResType extraBgResType;
    public boolean isRecommended;
    /**
     * Neither the constructor nor the builder sets this, so it stays 0.0 until it is assigned
     * directly.
     */
    public double actualPayAmount;

    public Pay2PayChannelDatum(int id, int icoResId, int nameColor, CharSequence name, int infoColor, String info,
                               String extra, int extraColor, ExtraBgResType extraBgResType, boolean isRecommended) {
        this.id = id;
        this.icoResId = icoResId;
        this.nameColor = nameColor;
        this.name = name;
        this.infoColor = infoColor;
        this.info = info;
        this.extra = extra;
        this.extraColor = extraColor;
        this.extraBgResType = extraBgResType;
        this.isRecommended = isRecommended;
    }

    public PayChannelViewType getViewType() {
        return new PayChannelViewType(PayChannelViewType.TYPE_NORMAL);
    }

    /** 是否可被选择 */
    public boolean isSelectable(){
        return true;
    };

    /** 支付渠道选择之后是否能付款 */
    public boolean payAbleIfSelected() {
        return true;
    }

    /**
     * The builder has setters only for icon, name, info, extra and recommended. nameColor,
     * infoColor, extraColor and extraBgResType stay 0 or null unless their public fields are
     * assigned directly.
     */
    public static class PayChannelBuilder{
        public int id;
        public int icoResId;
        public int nameColor;
        public CharSequence name;
        public int infoColor;
        public String info;
        public String extra;
        public int extraColor;
        public ExtraBgResType extraBgResType;
        public boolean recommended;
        public PayChannelBuilder(int id) {
            this.id = id;
        }

        public PayChannelBuilder withIcoResId(int icoResId) {
            this.icoResId = icoResId;
            return this;
        }

        public PayChannelBuilder withName(CharSequence name) {
            this.name = name;
            return this;
        }

        public PayChannelBuilder withInfo(String info) {
            this.info = info;
            return this;
        }

        public PayChannelBuilder withExtra(String extra) {
            this.extra = extra;
            return this;
        }

        public PayChannelBuilder withRecommended(boolean recommended) {
            this.recommended = recommended;
            return this;
        }

        /**
         * Each call builds a new datum from the current field values, so one builder can produce
         * several rows.
         */
        public Pay2PayChannelDatum build () {
            return new Pay2PayChannelDatum(id, icoResId, nameColor, name, infoColor, info, extra,
                    extraColor, extraBgResType, recommended);
        }
    }
}
