/*
 * Response that lists subsidies under Data, one BuTieEntity per kind, with amounts kept as
 * strings. Both classes fix serialVersionUID at 1.
 */
package com.elvelin.framework.income.response;

import com.elvelin.framework.http.BaseResponse;

import java.io.Serializable;
import java.util.List;

/**
 * 补贴：每种补贴的名称和金额。
 */
public class NewBuTieResponse extends BaseResponse {

    private static final long serialVersionUID = 1L;

    public List<BuTieEntity> Data;

    public static class BuTieEntity implements Serializable {
        private static final long serialVersionUID = 1L;

        public String name;
        public String amount;
    }
}
