/*
 * Pairs an experience-application status code, listed below, with the text shown for it; both are
 * set through the only constructor.
 */
package com.elvelin.framework.pickshopping.ui.v2.entity;

import java.io.Serializable;

public class SpecExpEntity implements Serializable {

    public SpecExpEntity(int is_buy, String applyText) {
        this.is_buy = is_buy;
        this.applyText = applyText;
    }

    /**
     *  0  未购买
     *1、已申请为体验官
     *9、审核不通过
     *15、成为体验官，待进货
     *2、成为体验官，待进货
     *13、成为体验官，手动备货
     *3、成为体验官，已经进货（只显示名称，不能再申请）
     *4、体验官，已提交报告
     */
    public int is_buy;
    public String applyText;
}
