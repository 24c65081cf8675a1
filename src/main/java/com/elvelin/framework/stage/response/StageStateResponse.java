package com.elvelin.framework.stage.response;

import com.elvelin.framework.http.BaseResponse;

import java.io.Serializable;

/**
 * 分期状态：state 0 可继续，其余状态带提示 message。
 */
public class StageStateResponse extends BaseResponse {
    public StageState Data;

    public static class StageState implements Serializable {
        public int state;
        public String message;
    }
}
