/*
 * Response listing VIP comments; each comment keeps a click state as an int beside a click count.
 */
package com.elvelin.framework.repository.bean.response;

import com.elvelin.framework.http.BaseResponse;

import java.io.Serializable;
import java.util.List;

public class VipCommentRes extends BaseResponse implements Serializable {

    public List<VipComment> Data;

    public static class VipComment implements Serializable {
        public long comment_id;
        public String user_name;
        public String head_imgurl;
        public String create_time;
        public String comment;
        public String goods_name;
        public int click_count;
        public int click_state;

        /**
         * Zero becomes 1 and any non-zero value becomes 0, so a state of 2 toggles to 0;
         * click_count is left unchanged here.
         */
        public void toggleClickState() {
            this.click_state = this.click_state == 0 ? 1 : 0;
        }

        /**
         * Stores true as 1 and false as 0.
         */
        public void setClickState(boolean b) {
            this.click_state = b ? 1 : 0;
        }
    }
}
