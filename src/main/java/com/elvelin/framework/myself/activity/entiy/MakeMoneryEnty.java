package com.elvelin.framework.myself.activity.entiy;

import com.elvelin.framework.http.BaseResponse;

import java.io.Serializable;
import java.util.List;

/**
 * get_sharemitl_url: the page image, the share button image and the share entries. Each entry has
 * the text shown in the popup (showInfo) and what is shared (shareInfo; shareId "0" to "5" picks
 * the channel).
 */
public class MakeMoneryEnty extends BaseResponse {

    private static final long serialVersionUID = 1L;

    public DataEntity Data;

    public static class DataEntity implements Serializable {
        private static final long serialVersionUID = 1L;

        public String img_url;
        public String img_btn;
        public List<shareInfos> shareInfos;
    }

    public static class shareInfos implements Serializable {
        private static final long serialVersionUID = 1L;

        public ShowInfo showInfo;
        public ShareInfo shareInfo;
    }

    public static class ShowInfo implements Serializable {
        private static final long serialVersionUID = 1L;

        public String title;
        public String desc;
    }

    public static class ShareInfo implements Serializable {
        private static final long serialVersionUID = 1L;

        public String url;
        public String title;
        public String txt;
        public String logo;
        public String shareId;
    }
}
