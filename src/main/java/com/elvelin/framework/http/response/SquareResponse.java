package com.elvelin.framework.http.response;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.http.response.entity.SquareEntity;

import java.util.List;

/**
 * 广场 top list (get_square_top_list): one entry per shop.
 */
public class SquareResponse extends BaseResponse {
    private static final long serialVersionUID = 1L;

    public List<SquareEntity> DATA;
}
