package com.elvelin.framework.repository.bean.request;

/**
 * 主题街 goods: one page of biz_tag, sorted and filtered; load_mode as the list loads.
 */
public class ThemeStreetRequest {

    public String goodAction = "get_theme_street_goods";
    public String seller_id;
    public String biz_tag;
    public int load_mode;
    public int CurPage;
    public int PageSize;
    public String sort_field;
    public String sort_order;
    public String filter_params;

    public ThemeStreetRequest(String sellerId, String bizTag, int loadMode, int curPage, int pageSize, String sortField, String sortOrder, String filterParams) {
        this.seller_id = sellerId;
        this.biz_tag = bizTag;
        this.load_mode = loadMode;
        this.CurPage = curPage;
        this.PageSize = pageSize;
        this.sort_field = sortField;
        this.sort_order = sortOrder;
        this.filter_params = filterParams;
    }
}
