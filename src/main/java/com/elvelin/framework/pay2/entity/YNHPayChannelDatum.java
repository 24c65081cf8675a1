/*
 * Extends the channel row with instalment data: the StageWay options, the chosen option, a second
 * info line, a click listener and its own selectable flag. It switches the row to the YNH layout
 * and lets the selectable field decide whether the row can be picked. It reports the channel as
 * payable only once an instalment option has been chosen.
 */
package com.elvelin.framework.pay2.entity;

import android.view.View;

import com.elvelin.framework.pay.entity.YNHStageInfo;
import com.elvelin.framework.pay.response.UNHPayerInfoResponse;

import java.util.List;

/**
 * Description: 易农惠支付
 */
public class YNHPayChannelDatum extends Pay2PayChannelDatum{
    /**
     * The constructor does not set this, so it starts at 0, which equals STATE_INIT. The STATE_
     * constants below name its values.
     */
    public int state;
    /**
     * The constructor also leaves stageInfo and payerInfo null.
     */
    public List<YNHStageInfo> stageInfo;
    public UNHPayerInfoResponse payerInfo;
    public View.OnClickListener clickListener;
    public boolean selectable;
    /** 分期方式列表*/
    public List<StageWay> stageWays;
    /** 选择的分期方式*/
    public StageWay selectedStageWay;
    public String info1;
    public YNHPayChannelDatum(int id, int icoResId, int nameColor, CharSequence name, int infoColor,
                              String info, String extra, int extraColor, ExtraBgResType extraBgResType,
                              boolean isRecommended, String info1, List<StageWay> stageWays,
                              StageWay selectedStageWay, boolean selectable, View.OnClickListener clickListener) {
        super(id, icoResId, nameColor, name, infoColor, info, extra, extraColor, extraBgResType,
                isRecommended);
        this.info1 = info1;
        this.stageWays = stageWays;
        this.selectedStageWay = selectedStageWay;
        this.selectable = selectable;
        this.clickListener = clickListener;
    }

    @Override
    public PayChannelViewType getViewType() {
        return new PayChannelViewType(PayChannelViewType.TYPE_YNH);
    }

    public static final int STATE_INIT = 0;
    public static final int STATE_REQUESTING_PAYER_INFO = 1;
    public static final int STATE_PAYER_INFO = 2;
    public static final int STATE_REQUESTING_STAGE_INFO = 3;
    public static final int STATE_STAGE_INFO = 4;

    @Override
    public boolean isSelectable() {
        return selectable;
    }

    @Override
    public boolean payAbleIfSelected() {
        // While selectedStageWay is null the row can be selected but not paid, for example before
        // the user picks an instalment count.
        return selectedStageWay != null;
    }
}
