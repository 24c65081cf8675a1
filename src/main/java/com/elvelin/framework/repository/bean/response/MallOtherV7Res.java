/*
 * Response with mall sections: a bare item list under Worthbuying, a seckill section, a list of
 * special sections, and MainPagePart2 sections for Brandbuying and Popular.
 */
package com.elvelin.framework.repository.bean.response;

import com.elvelin.framework.http.BaseResponse;

import java.io.Serializable;
import java.util.List;

public class MallOtherV7Res extends BaseResponse implements Serializable{

    public Data Data;

    public static class Data implements Serializable {
        public List<MainPageItem> Worthbuying;
        public Main2PagePart3 seckill;
        public List<Main2PagePart4> special;
        public MainPagePart2 Brandbuying;
        public MainPagePart2 Popular;
    }
}
