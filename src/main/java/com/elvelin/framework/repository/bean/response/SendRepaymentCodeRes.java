/*
 * Response to a repayment code request, giving a serial number, a send status and a code count
 * read through getCodeNum.
 */
package com.elvelin.framework.repository.bean.response;

import com.elvelin.framework.http.BaseResponse;

import java.io.Serializable;

public class SendRepaymentCodeRes extends BaseResponse implements Serializable {
    public Data Data;

    public static class Data implements Serializable {
        public String tradeSerialNo;
        public String sendStatus;
        public String smsCodeNumber;

        public int getCodeNum() {
            int num;
            try {
                // Falls back to 6 when smsCodeNumber is null or not an integer, printing the stack
                // trace; "4" gives 4, while "" gives 6.
                num = Integer.parseInt(smsCodeNumber);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                num = 6;
            }
            return num;
        }
    }
}
