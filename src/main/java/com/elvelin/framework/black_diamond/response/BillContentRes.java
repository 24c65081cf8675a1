/*
 * Describes one row of a bill list, with predicates that read the server's string codes. billtype
 * drives the refunded, unbilled and paid checks, and totalperiod drives the instalment checks.
 */
package com.elvelin.framework.black_diamond.response;

import com.elvelin.framework.http.DataResponse;
import com.elvelin.framework.util.NumberFormatUtils;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class BillContentRes extends DataResponse<ArrayList<BillContentRes.Item>> {
    public static class Item implements Serializable {
        public String billtype;// -1   :已退单   0    :未出账  1   :已出账   2 :已还清
        public String billtypename;
        public String orderid;
        public String billtime;//出账时间
        public String totalperiod;//总期数
        public String currentperiod;//要还的账单期数
        public String needpayamount;//账单金额
        public List<GoodItem> goodsarr;//商品信息

        public boolean isReturnType() {
            return "-1".equals(billtype);
        }

        /**
         * True only for billtype "0", which the billtype comment lists as not yet billed.
         */
        public boolean isOvered() {
            return "0".equals(billtype);
        }

        /**
         * Parsed as a BigDecimal, so any period count of 1 or less, such as "1" or "0", counts as
         * a single payment.
         */
        public boolean isNonStage() {
            return NumberFormatUtils.parseBigDecimal(totalperiod).compareTo(BigDecimal.ONE) <= 0;//非分期
        }

        public boolean isAllPayed() {
            return "2".equals(billtype);
        }

        /**
         * A null or non-numeric totalperiod makes Integer.parseInt throw NumberFormatException.
         * That is caught and logged, and the method returns 0.
         */
        public int getStageNum() {
            try {
                return Integer.parseInt(totalperiod);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            return 0;
        }

        /**
         * Needs more than one period: "3" is true, while "1" and unparsable values, which count as
         * 0, are false.
         */
        public boolean isStage() {
            return getStageNum() > 1;
        }
    }
}
