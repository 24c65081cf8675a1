/*
 * Wraps one image URL; GoodsEntity.imgs holds a list of these.
 */
package com.elvelin.framework.pickshopping.ui.v2.entity;

import java.io.Serializable;

public class ImgEntity implements Serializable {
    public String imgurl;
}
