package com.elvelin.framework.http.response;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.http.response.entity.GuessLikeEntity;
import com.elvelin.framework.http.response.entity.TitleEntity;

import java.util.List;

/**
 * 热销商品: the title image (TITLE) and the goods (DATA).
 */
public class HotGoodsResponse extends BaseResponse {

    private static final long serialVersionUID = 1L;

    public List<TitleEntity> TITLE;

    public List<GuessLikeEntity> DATA;

}
