package com.elvelin.framework.repository.bean.request;

/**
 * 主题街 goods: one page of biz_tag, sorted (the goods list's sort codes) and filtered by price
 * range and checked filter ids, as the goods list request names them.
 */
public class ThemeStreetRequest {

    public String goodAction = "get_theme_street_goods";
    public String seller_id;
    public String biz_tag;
    public int sort;
    public int CurPage;
    public int PageSize;
    public String min_price;
    public String max_price;
    public String screen_id;

    public ThemeStreetRequest(String sellerId, String bizTag, int loadMode, int curPage, int pageSize, String sortField, String sortOrder, String filterParams) {
        this.seller_id = sellerId;
        this.biz_tag = bizTag;
        this.sort = loadMode;
        this.CurPage = curPage;
        this.PageSize = pageSize;
        this.min_price = sortField;
        this.max_price = sortOrder;
        this.screen_id = filterParams;
    }
}
