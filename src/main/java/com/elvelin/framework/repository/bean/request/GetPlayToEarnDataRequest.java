package com.elvelin.framework.repository.bean.request;

/**
 * 玩赚 main page, one page of the rank.
 */
public class GetPlayToEarnDataRequest {

    public String ActionName = "get_play_earn_data";
    public String seller_id;
    public int CurPage;

    public GetPlayToEarnDataRequest(String sellerId, int curPage) {
        this.seller_id = sellerId;
        this.CurPage = curPage;
    }
}
