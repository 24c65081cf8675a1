package com.elvelin.framework.repository.bean.response;

import com.elvelin.framework.http.BaseResponse;

import java.io.Serializable;
import java.util.List;

/**
 * 玩赚 likes: how often I was liked and liked others, and one page of the people.
 */
public class PlayToEarnFavourDetailListResponse extends BaseResponse {

    private static final long serialVersionUID = 1L;

    public Data Data;

    public static class Data implements Serializable {
        public int count_from;
        public int count_to;
        public List<Item> count_list;
    }

    /**
     * One person; user_type 1 and 2 pick the badge.
     */
    public static class Item implements Serializable {
        public int user_id;
        public int user_type;
        public String nick_name;
        public String head_img;
        public int liked_count;
        public String liked_time;
    }
}
