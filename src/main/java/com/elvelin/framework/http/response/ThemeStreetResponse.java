package com.elvelin.framework.http.response;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.http.response.entity.MainPageEntity;
import com.elvelin.framework.http.response.entity.WorthBuyEntity;

import java.util.List;

/**
 * 主题街 (get_theme_street_list): the title (F1TITLE), the theme blocks (F1) and the single
 * themes (F2).
 */
public class ThemeStreetResponse extends BaseResponse {
    private static final long serialVersionUID = 1L;

    public List<MainPageEntity> F1TITLE;
    public List<WorthBuyEntity> F1;
    public List<MainPageEntity> F2;
}
