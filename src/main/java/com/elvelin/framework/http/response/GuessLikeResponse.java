package com.elvelin.framework.http.response;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.http.response.entity.GuessLikeEntity;
import com.elvelin.framework.http.response.entity.MainPageEntity;

import java.util.List;

/**
 * 猜你喜欢: the title image (TITLE) and one page of recommended goods (DATA).
 */
public class GuessLikeResponse extends BaseResponse {

    private static final long serialVersionUID = 1L;

    public List<MainPageEntity> TITLE;

    public List<GuessLikeEntity> DATA;

}
