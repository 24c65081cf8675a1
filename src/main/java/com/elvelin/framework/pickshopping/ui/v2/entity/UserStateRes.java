/*
 * Response wrapper whose Data carries a user state: a window type code, the text to show in that
 * window and an order number.
 */
package com.elvelin.framework.pickshopping.ui.v2.entity;

import com.elvelin.framework.http.BaseResponse;

import java.io.Serializable;

public class UserStateRes extends BaseResponse implements Serializable {
    public UserState Data;

    public static class UserState implements Serializable {
        public int open_window_type;
        /**
         * 弹窗显示内容
         */
        public String open_window_remark;

        public String order_no;
    }
}
