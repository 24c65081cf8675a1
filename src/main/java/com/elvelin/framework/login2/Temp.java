/*
 * Holds Login2Data, a serializable bag for a phone and weixin sign-in flow: integer status
 * constants, the phone, weixin value, password and registration fields, plus private checks that
 * feed getStatus. Weixin authorisation is computed from the weixin field, while phone
 * authorisation is a stored flag.
 */
package com.elvelin.framework.login2;

import com.elvelin.framework.util.StringUtils;

import java.io.Serializable;

public class Temp {

    public static class Login2Data implements Serializable {

        public static final int STATUS_INIT = 0;

        public static final int STATUS_PHONE_LOGIN_NO_WEIXIN = 1;

        public static final int STATUS_WECHAT_LOGIN_NO_PHONE = 2;

        public static final int STATUS_PHONE_LOGIN_WITH_WEIXIN = 1;

        public static final int STATUS_LOGIN_SUCCESS = 10;

        public int phoneRegisteredInfo;

        public int wexinRegisteredInfo;

        public boolean isPhoneAuthed;

        public String phone;

        public String weixin;

        public String psw;

        /**
         * True only when StringUtils.isEmpty reports weixin as not empty, so setting weixin is
         * what marks the weixin side authorised.
         */
        public boolean isWeixinAuthed() {
            return !StringUtils.isEmpty(weixin);
        }

        private boolean phoneRegistered(){
            return false;
        }

        private boolean weixinRegistered(){
            return false;
        }

        private boolean phoneBindWithWeixin(){
            return false;
        }

        private boolean weixinBindWithPhone(){
            return false;
        }

        /**
         * Walks nested checks starting with phone registration, then binding or weixin
         * registration; it sets no field and returns nothing, and with each helper returning
         * false, control ends in the innermost else of the final weixinRegistered check.
         */
        public void getStatus() {
            if(phoneRegistered()){
                if(phoneBindWithWeixin()){

                }else {
                    if(weixinRegistered()){
                        if (weixinBindWithPhone()){

                        }else {
                        }
                    }else {
                    }
                }
            }else {
                if(weixinRegistered()){
                    if(weixinBindWithPhone()){

                    }else {
                        if(phoneRegistered()){
                            if (phoneBindWithWeixin()){

                            }else {
                            }
                        }
                    }
                }else {
                    if(phoneRegistered()){
                        if(weixinRegistered()){

                        }else {
                            if(phoneRegistered()){
                                if(phoneBindWithWeixin()){

                                }else {
                                }
                            }
                        }
                    }else {
                        if(weixinRegistered()){
                        }else {
                        }
                    }
                }
            }
        }

    }

}
