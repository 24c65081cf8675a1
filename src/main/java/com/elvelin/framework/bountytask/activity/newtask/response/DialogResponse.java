package com.elvelin.framework.bountytask.activity.newtask.response;

import com.elvelin.framework.http.BaseResponse;

import java.io.Serializable;

/**
 * The reward popup shown on the bounty screen, and what a click on it opens.
 */
public class DialogResponse extends BaseResponse {

    public DialogEntity Data;

    public static class DialogEntity implements Serializable {
        public String img_url;
        /** 10: web page with share info, 11: plain web page, 19: relaunch the task task_id. */
        public int type;
        public String url_address;
        public String title;
        public String share_img;
        public String share_url;
        public String note;
        public String task_id;
    }
}
