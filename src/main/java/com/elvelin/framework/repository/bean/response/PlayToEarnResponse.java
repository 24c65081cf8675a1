package com.elvelin.framework.repository.bean.response;

import com.elvelin.framework.common.KeyValue;
import com.elvelin.framework.http.BaseResponse;

import java.io.Serializable;
import java.util.List;

/**
 * 玩赚 main page: my income (F1), the news in the header (F2_2), the rank (F3) and the activity
 * entries (F4_2). Entries open by jump_type (key) and jump_value (value).
 */
public class PlayToEarnResponse extends BaseResponse {

    private static final long serialVersionUID = 1L;

    public Data Data;

    public static class Data implements Serializable {
        public F1 F1;
        public List<F2> F2_2;
        public F3 F3;
        public List<F4> F4_2;
    }

    /**
     * My income, rank and likes.
     */
    public static class F1 implements Serializable {
        public double profit;
        public int top;
        public int liked;
        public int new_liked;
    }

    /**
     * One line of the header news.
     */
    public static class F2 implements Serializable, KeyValue<String, String> {
        public String title;
        public String jump_type;
        public String jump_value;

        @Override
        public String getKey() {
            return jump_type;
        }

        @Override
        public String getValue() {
            return jump_value;
        }
    }

    /**
     * The rank: its title and one page of users.
     */
    public static class F3 implements Serializable {
        public String title;
        public List<Top> top_list;
    }

    /**
     * One activity entry.
     */
    public static class F4 implements Serializable, KeyValue<String, String> {
        public String ico_url;
        public String jump_type;
        public String jump_value;

        @Override
        public String getKey() {
            return jump_type;
        }

        @Override
        public String getValue() {
            return jump_value;
        }
    }

    /**
     * One user of the rank.
     */
    public static class Top implements Serializable {
        public int user_id;
        public int top;
        public String nick_name;
        public String head_img;
        public double profit;
        public String lable;
        public String lable_img;
    }
}
