package com.elvelin.framework.repository.bean.response;

import com.elvelin.framework.http.BaseResponse;

/**
 * 玩赚 like result; Data 0 means the person is liked now.
 */
public class PlayToEarnFlavorResponse extends BaseResponse {

    private static final long serialVersionUID = 1L;

    public int Data;
}
