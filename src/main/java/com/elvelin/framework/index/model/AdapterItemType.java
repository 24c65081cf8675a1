package com.elvelin.framework.index.model;

/**
 * View type codes of the mixed lists. The literal codes used elsewhere (21-25, 101, 102, 111-117,
 * 120-123) are left free. Names that the adapters read for a type the models set under another
 * name carry the same value.
 */
public class AdapterItemType {
    // index lists: model types and the holder types that show them
    public static final int TYPE_MAIN_PAGE_GRID = 1;
    public static final int COLOR_BANNER = TYPE_MAIN_PAGE_GRID;
    public static final int TYPE_MAIN_PAGE_LIST = 2;
    public static final int BANNER = TYPE_MAIN_PAGE_LIST;
    public static final int BannerType = TYPE_MAIN_PAGE_LIST;
    public static final int TYPE_MAIN_PAGE_DOUBLE_LIST = 3;
    public static final int ENTRIES = TYPE_MAIN_PAGE_DOUBLE_LIST;
    public static final int TYPE_STORE_DETAIL = 4;
    public static final int SHOP = TYPE_STORE_DETAIL;
    public static final int TYPE_MAIN_PART_BLOCK = 5;
    public static final int PICKED_PHONES = TYPE_MAIN_PART_BLOCK;
    public static final int TYPE_FLASH_SALE = 6;
    public static final int PICKED_PROMPT = TYPE_FLASH_SALE;
    public static final int TYPE_MAIN_PART = 7;
    public static final int BRAND_BUY = TYPE_MAIN_PART;
    public static final int TYPE_MAIN2_PART = 8;
    public static final int ACTIVITY_CONTENT = TYPE_MAIN2_PART;

    // mall page rows
    public static final int TYPE_BANNER = 109;
    public static final int TYPE_SCROLL_BANNER = TYPE_BANNER;
    public static final int scroll_banner = TYPE_BANNER;
    public static final int TYPE_ENTRANCE = 110;
    public static final int entrance = TYPE_ENTRANCE;
    public static final int TYPE_LOAD_MORE = 118;
    public static final int TYPE_LOAD_MORE_FOOTER = TYPE_LOAD_MORE;
    public static final int load_more_footer = TYPE_LOAD_MORE;
    public static final int TYPE_EMPTY = 119;
    /** Same as MallTypes.getTypeId for an unknown type. */
    public static final int TYPE_UNSUPPORTED = -1;
}
