/*
 * Data holder that pairs the StageEntity plan list with a wrapper holding one string.
 */
package com.elvelin.framework.pickshopping.ui.v2.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 分期方案列表与底部说明文字。
 */
public class StageInfoEntity implements Serializable {
    public List<StageEntity> fsmst;
    public TxtEntity txt;

    public static class TxtEntity implements Serializable {
        public String text_value;
    }
}
