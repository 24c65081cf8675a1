/*
 * Serializable record for one image, held by name, content, local path or network URL, plus a
 * check flag.
 */
package com.elvelin.framework.bountytask.activity.newtask.entity;

import java.io.Serializable;

public class ImgEntity implements Serializable{
    public String imgname;//图片的名称
    public String imgstr;//图片内容
    public String imgPath;//本地图片路径
    public String img_url;//网络图片路径
    public boolean check;
}
