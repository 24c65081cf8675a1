/*
 * Server reply for a main page variant. Data nests background, entrance and banner lists plus a
 * groups block.
 */
package com.elvelin.framework.http.response;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.http.response.entity.MainPageEntity;
import com.elvelin.framework.repository.bean.response.MainPageItemExt2;

import java.io.Serializable;
import java.util.List;

public class VipV7MainRes extends BaseResponse {
    public Data Data;
    /**
     * Unlike MainPageResponse, these lists sit under Data, and a single banner list takes the
     * place of banner1 to banner3.
     */
    public static class Data implements Serializable {
        public List<MainPageEntity> bkimg;	//背景
        public List<MainPageEntity> entrance;	//入口
        public List<MainPageEntity> banner;	//广告
        public MainPageItemExt2 groups;
    }

}
