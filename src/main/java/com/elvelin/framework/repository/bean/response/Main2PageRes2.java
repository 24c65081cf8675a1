/*
 * Response whose Data gathers the page sections: a Main2PagePart3, a list of Main2PagePart4, two
 * MainPageItemExt2 entries and a MainPagePart2.
 */
package com.elvelin.framework.repository.bean.response;

import com.elvelin.framework.http.BaseResponse;

import java.io.Serializable;
import java.util.List;

public class Main2PageRes2 extends BaseResponse implements Serializable {

        public Data Data;

        public static class Data implements Serializable{
            public Main2PagePart3 seckill;  //秒杀
            public MainPageItemExt2 groups;
            public List<Main2PagePart4> special;    //专项活动
            public MainPageItemExt2 bargain;    //砍价
            public MainPagePart2 ynh;
        }

}
