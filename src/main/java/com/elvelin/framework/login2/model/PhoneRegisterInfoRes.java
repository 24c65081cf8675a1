/*
 * BaseResponse whose Data gives a registration state with a logo and name; the checks map state 0,
 * 1 and 2 to their three cases, and any other value satisfies none.
 */
package com.elvelin.framework.login2.model;

import com.elvelin.framework.http.BaseResponse;

import java.io.Serializable;

public class PhoneRegisterInfoRes extends BaseResponse {
    public PhoneRegisterInfo Data;

    public static class PhoneRegisterInfo implements Serializable {
        public int state;

        public String logo;
        public String name;

        public boolean isUnregistered() {
            return state == 0;
        }

        public boolean isRegisteredWithWeixin() {
            return state == 1;
        }

        public boolean isRegisteredWithoutWeixin() {
            return state == 2;
        }
    }
}
