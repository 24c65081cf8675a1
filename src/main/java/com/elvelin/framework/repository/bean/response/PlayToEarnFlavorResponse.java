package com.elvelin.framework.repository.bean.response;

import com.elvelin.framework.http.BaseResponse;
import java.io.Serializable;

/**
 * PlayToEarnFlavorResponse
 */
public class PlayToEarnFlavorResponse extends BaseResponse {

    private static final long serialVersionUID = 1L;

    public int Data;
}
