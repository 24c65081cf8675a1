package com.elvelin.framework.repository.bean.request;

/**
 * 玩赚 likes: is_other 1 lists who liked me, 2 whom I liked; one page.
 */
public class GetPlayToEarnFavourDetailListRequest {

    public String ActionName = "get_play_earn_liked_list";
    public int seller_id;
    public int is_other;
    public int CurPage;

    public GetPlayToEarnFavourDetailListRequest(int sellerId, int isOther, int curPage) {
        this.seller_id = sellerId;
        this.is_other = isOther;
        this.CurPage = curPage;
    }
}
