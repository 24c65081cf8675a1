/*
 * Request body for set_play_earn_liked, sent when seller_id likes friend_id. Both ids are ints
 * here.
 */
package com.elvelin.framework.repository.bean.request;

/**
 * 玩赚: seller_id likes friend_id.
 */
public class PlayEarnFlavorRequest {

    public String ActionName = "set_play_earn_liked";
    public int seller_id;
    public int friend_id;

    public PlayEarnFlavorRequest(int sellerId, int friendId) {
        this.seller_id = sellerId;
        this.friend_id = friendId;
    }
}
