/*
 * Plain Serializable data holder with public fields and no logic.
 */
package com.elvelin.framework.pickshopping.ui.v2.entity;

import java.io.Serializable;

/**
 * 促销活动：名称与图标。
 */
public class PromotionEntity implements Serializable {
    public String name;
    public String img_url;
}
