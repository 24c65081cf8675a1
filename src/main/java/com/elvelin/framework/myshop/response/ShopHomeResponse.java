package com.elvelin.framework.myshop.response;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.http.response.entity.MainPageEntity;
import com.elvelin.framework.http.response.entity.SquareMainEntity;

import java.io.Serializable;
import java.util.List;

/**
 * A shop's home page: F1 its background, F2 the banners, F3TITLE and F3 the square rows, and F4
 * the theme streets.
 */
public class ShopHomeResponse extends BaseResponse {

    public ShopBackground F1;
    public List<MainPageEntity> F2;
    public List<MainPageEntity> F3TITLE;
    public List<SquareMainEntity> F3;
    public List<MainPageEntity> F4;

    public static class ShopBackground implements Serializable {
        public String bk_img;
    }
}
