/*
 * Response with mall sections; unlike MallOtherV7Res, Worthbuying here is a MainPagePart2 section
 * rather than a bare list, and there is no Popular field.
 */
package com.elvelin.framework.repository.bean.response;

import com.elvelin.framework.http.BaseResponse;

import java.io.Serializable;
import java.util.List;

public class MallPageRes extends BaseResponse implements Serializable{
    public Data Data;

    public static class Data implements Serializable {
        public MainPagePart2 Worthbuying;
        public Main2PagePart3 seckill;
        public List<Main2PagePart4> special;
        public MainPagePart2 Brandbuying;

    }
}
