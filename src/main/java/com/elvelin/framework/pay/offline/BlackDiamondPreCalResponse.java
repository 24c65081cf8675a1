/*
 * Response extending BaseResponse whose Data list carries, per item, a period and an instalment
 * principal, both as strings.
 */
package com.elvelin.framework.pay.offline;

import com.elvelin.framework.http.BaseResponse;

import java.io.Serializable;
import java.util.List;

public class BlackDiamondPreCalResponse extends BaseResponse {
    public List<Item> Data;

    public static class Item implements Serializable {
        public String period;//期数
        public String perdPrcpAmt;//分期本金
    }

}
