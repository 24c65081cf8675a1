/*
 * Holds two fixed label tables as public static string arrays, one of spending categories and one
 * of relationships.
 */
package com.elvelin.framework.auth.constants;

/**
 * 标签库文件
 */
public class LabelConstants {
    public static final String[] categoryLabels = {"家用电器", "数码产品", "国内留学", "出境留学", "装修", "婚庆",
            "旅游", "租赁", "", "","","","","医疗","美容","家具","生活用品","购物"
    };

    public static final String[] relationLabels = { "配偶", "父母", "兄弟姐妹及亲戚", "子女", "同事", "同学", "朋友", "其他" };
}
