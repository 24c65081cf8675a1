/*
 * Response model whose Data holds an overall state and a list of appeal entries. Each entry has
 * content text, image strings, a numeric state with its name, and a creation time.
 */
package com.elvelin.framework.bountytask.response;

import com.elvelin.framework.http.BaseResponse;

import java.io.Serializable;
import java.util.List;

public class AppealResponse extends BaseResponse {
    public AppealEntity Data;

    public class AppealEntity implements Serializable {
        public int state;
        public List<AppealListEntity> data;
    }

    public class AppealListEntity implements Serializable {
        public String content;
        public List<String> img;
        public int state;
        public String state_name;
        public String create_time;
    }
}
