/*
 * Response listing order bills, each with a text status, period strings and an amount.
 * OrderBill.getInfo turns status and period into a label.
 */
package com.elvelin.framework.repository.bean.response;

import com.elvelin.framework.http.BaseResponse;

import java.io.Serializable;
import java.util.List;

public class BillTransDetailListRes extends BaseResponse implements Serializable{

    public List<OrderBill> Data;

    public static class OrderBill implements Serializable{
        public String status;
        public long orderid;
        public String goodsName;
        public String kunnr;
        public String setdatetime;
        public double amount;
        public String period;
        public String periodid;


        public String getName(){
            return goodsName;
        }

        public String getDate(){
            return setdatetime;
        }

        public double getBillAmount(){
            return amount;
        }

        /**
         * Splits period on "/" into two numbers. For status "还款中", "0/3" gives "待还款", "2/6" gives
         * "第2/6期", and a period without exactly one slash returns status. Any exception falls back
         * to status.
         */
        public String getInfo(){
            try {
                if ("还款中".equals(status)){
                    String temp[] = period.split("/");
                    if (temp.length==2){
                        if (Integer.parseInt(temp[0])==0&&Integer.parseInt(temp[1])>=1){
                            return "待还款";
                        }else {
                            return "第" + period + "期";
                        }
                    }else {
                        return status;
                    }
                }else if (isOverDue()){
                    // The split runs before the periodid check, so a null period throws and the
                    // catch returns status even when periodid is set.
                    String temp[] = period.split("/");
                    if (periodid!=null&&periodid.length()>0){
                        StringBuilder sb=new StringBuilder("第");
                        sb.append(periodid);
                        if (temp.length==2){
                            sb.append("/");
                            sb.append(temp[1]);
                            sb.append("期");
                        }
                        return sb.toString();
                    }else{
                        return status;
                    }
                }else {
                    return status;
                }
            }catch (Exception ignored){
                return status;
            }
        }

        public boolean isOverDue(){
            return "账单逾期".equals(status);
        }
    }
}
