package com.elvelin.framework.entry;

import com.elvelin.framework.pickshopping.ui.v2.entity.GoodsEntity;

import java.io.Serializable;

/**
 * 广告: content is the image, type picks the target (1 goods model, 2 link, others bounty tasks by description/name).
 */
public class AdvertEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    public int type;
    public GoodsEntity model;
    public String link;
    public String name;
    public String description;
    public String content;
}
