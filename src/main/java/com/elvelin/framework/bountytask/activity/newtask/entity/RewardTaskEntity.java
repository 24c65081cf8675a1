/*
 * Serializable bounty task record that BountyTaskAdapter reads field by field to draw one list
 * row, with a nested TaskShare for sharing text, images and links. Several fields have defaults,
 * so a new instance already has reward type and task type "0", client type "10", six images and
 * auto set to 1.
 */
package com.elvelin.framework.bountytask.activity.newtask.entity;

import com.elvelin.framework.bountytask.entity.JoinDetails;

import java.io.Serializable;
import java.util.List;

public class RewardTaskEntity implements Serializable {
    public long id;//赏金任务id
    public int type;//赏金任务类型
    public int is_sales;
    public TaskShare task_share;
    public List<ImgEntity> img_str;//任务详情图片
    public List<ImgEntity> iconList;//图标logo
    public String create_time;//赏金任务时间
    public String d_id;
    public String last_did;
    public int min_num_img;
    public String icon;
    public String title;
    public String content;
    public String review_content;
    public int review_status;
    public String content_img;
    public int pay_status;
    public double amount;
    public String begin_time;
    public int state;
    public int task_state;
    public int newstate;
    public String reward_type = "0";
    public String reward_name;
    public String task_type_name;
    /**
     * BountyTaskAdapter splits this on '<' or '>' and needs at least three parts, such as
     * "Win<12.5>cash", giving "Win", "12.5" and "cash".
     */
    public String reward_str;
    public int p_count;
    /**
     * BountyTaskAdapter checks this against "1" for the multi-take label, and the default keeps
     * that equals call off null.
     */
    public String t_type = "0";
    public int surplus_number;
    public String client_type = "10";
    public int img_count = 6;
    public int is_auto = 1;
    public String end_time;
    public double hots;
    public int join_count;
    /**
     * BountyTaskAdapter calls size() on this, so it must be set, even if empty, before its row is
     * drawn.
     */
    public List<JoinDetails> join_detail;
    public double grade;
    public String nick_name;//招工大叔昵称

    public String head_imgurl;//招工大叔头像
    public int task_number;//任务总数
    public double task_amount;//赏金任务总价
    public int receive_state;
    public int receive_count;
    public String mobile;


    public int join_state;

    /**
     * Inner and not static, so each instance holds its enclosing task, and serializing a TaskShare
     * serializes that task too.
     */
    public class TaskShare implements Serializable{
        public String share_title;
        public String share_contents;
        public String share_img;
        public String password_path;
        public String share_task_url;
        public String user_name;
        public String img_bg;
    }
}
