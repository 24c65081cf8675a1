/*
 * Response whose Data reports an amount and three counts, all as unparsed strings.
 */
package com.elvelin.framework.repository.bean.response;

import com.elvelin.framework.http.BaseResponse;

import java.io.Serializable;

public class RedBagsInfoRes extends BaseResponse {

    public Data Data;

    public static class Data implements Serializable {
        public String sum_amount;
        public String overdue_num;
        public String no_open;
        public String open_num;

    }
}
