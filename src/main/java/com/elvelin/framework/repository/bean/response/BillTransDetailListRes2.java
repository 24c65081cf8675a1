/*
 * Response listing order bills whose date arrives as separate Year, Month and Day strings in a
 * nested Date object.
 */
package com.elvelin.framework.repository.bean.response;

import com.elvelin.framework.http.BaseResponse;

import java.io.Serializable;
import java.util.List;

public class BillTransDetailListRes2 extends BaseResponse implements Serializable {

    public List<OrderBill> Data;

    public static class OrderBill implements Serializable{
        public String orderno;
        public String amount;
        public int type;
        public Date setdate;
        public String status;
        public String status_name;
        public String goods_array;

        /**
         * Returns null when setdate is missing; otherwise returns the joined date text.
         */
        public String getDate(){
            if (setdate==null) return null;
            else return setdate.getDate();
        }
    }

    public static class Date implements Serializable{
        public String Day;
        public String Month;
        public String Year;

        /**
         * Joins the parts with hyphens as given, without padding or validation, so Month "5" stays
         * "5".
         */
        public String getDate(){
            return Year+"-"+Month+"-"+Day;
        }
    }
}
