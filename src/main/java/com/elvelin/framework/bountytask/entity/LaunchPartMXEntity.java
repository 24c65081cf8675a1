package com.elvelin.framework.bountytask.entity;

import com.elvelin.framework.bountytask.activity.newtask.entity.ImgEntity;

import java.io.Serializable;
import java.util.List;

/**
 * One participant's join detail on a launched task, with every submit and review round.
 * Serializable, because it travels to LaunchAuditTaskActivity as an Intent extra.
 */
public class LaunchPartMXEntity implements Serializable {
    public String Id;
    public String logo_url;
    public String nick_name;
    public String open_date;
    public int join_count;
    public int state;
    public List<reviewList> review_list;

    /**
     * One submit round and, once reviewed, the reviewer's answer.
     */
    public static class reviewList implements Serializable {
        public String submit_date;
        public String submit_content;
        public List<ImgEntity> img_str;
        public String review_date;
        public String review_content;
    }
}
