/*
 * Response whose Data payload gathers MainPageEntity lists for bkimg, entrance and banner. It also
 * holds one MainPageItemExt2 under groups, whose nested detail list carries its items.
 */
package com.elvelin.framework.repository.bean.response;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.http.response.entity.MainPageEntity;

import java.io.Serializable;
import java.util.List;

public class MainVipRes extends BaseResponse implements Serializable {


    public Data Data;

    public static class Data implements Serializable {
        public List<MainPageEntity> bkimg;

        public com.elvelin.framework.repository.bean.response.MainPageItemExt2 groups;
        public List<MainPageEntity> entrance;
        public List<MainPageEntity> banner;
    }
}
