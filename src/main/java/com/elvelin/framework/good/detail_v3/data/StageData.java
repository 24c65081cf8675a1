/*
 * Plain holder of up to three instalment lists plus the chosen one. All four fields start as null.
 */
package com.elvelin.framework.good.detail_v3.data;

/**
 * 分期弹框数据：最多三组分期方案，selected 指向当前选中的那一组（按引用比较）。
 */
public class StageData {
    public StageList stage1;
    public StageList stage2;
    public StageList stage3;
    public StageList selected;
}
