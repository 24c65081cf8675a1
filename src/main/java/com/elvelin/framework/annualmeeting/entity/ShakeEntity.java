/*
 * Serializable holder for a time, message, meeting id, total and finished counts, an image URL and
 * a reward type.
 */
package com.elvelin.framework.annualmeeting.entity;

import java.io.Serializable;

public class ShakeEntity implements Serializable {
    public String time;
    public String msg;
    public int meeting_id;
    public int total_count;
    public int finish_count;
    public String imgurl;
    public int RewardType;
}
