/*
 * Public fields and no logic; being Serializable, it can go into an Intent or Bundle.
 */
package com.elvelin.framework.pickshopping.ui.v2.entity;

import java.io.Serializable;

/**
 * 筛选项：Id 与名称，checked 为是否选中。
 */
public class FilterEntity implements Serializable {
    public String Id;
    public String name;
    public boolean checked;
}
