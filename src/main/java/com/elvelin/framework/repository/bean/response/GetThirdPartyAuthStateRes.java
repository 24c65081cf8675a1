/*
 * Response holding one Item per account slot (qq, wx, sina), each with an auth code, a date, a
 * nickname and an image URL string.
 */
package com.elvelin.framework.repository.bean.response;

import com.elvelin.framework.http.BaseResponse;

import java.io.Serializable;

public class GetThirdPartyAuthStateRes extends BaseResponse{
    public static class Item implements Serializable{
        public int auth;
        public String auth_date;
        public String nick_name;
        public String headimgurl;

        public boolean isAuthed(){
            // Only the value 1 counts; 0, the int default, gives false.
            return auth==1;
        }
    }

    public static class Data implements Serializable{
        public Item qq;
        public Item wx;
        public Item sina;
    }

    public Data Data;
}
