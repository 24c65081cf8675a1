/*
 * Response whose Data holds a single MainPagePart5 object; no logic is added.
 */
package com.elvelin.framework.repository.bean.response;

import com.elvelin.framework.http.BaseResponse;

import java.io.Serializable;

public class GuessLike2Res extends BaseResponse implements Serializable {

        public MainPagePart5 Data;

}
