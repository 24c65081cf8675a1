package com.elvelin.framework.repository.bean.request;

/**
 * 玩赚 person page of user_id, as seller_id sees it.
 */
public class GetPlayToEarnPersonInfoRequest {

    public String ActionName = "get_play_earn_person_info";
    public int seller_id;
    public int user_id;

    public GetPlayToEarnPersonInfoRequest(int sellerId, int userId) {
        this.seller_id = sellerId;
        this.user_id = userId;
    }
}
