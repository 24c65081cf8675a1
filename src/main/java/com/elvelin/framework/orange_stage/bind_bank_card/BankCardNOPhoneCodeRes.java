/*
 * Response to the card-and-phone submission: Data.serialNumber is kept and later sent with the SMS
 * code to confirm the binding.
 */
package com.elvelin.framework.orange_stage.bind_bank_card;

import com.elvelin.framework.http.BaseResponse;

import java.io.Serializable;

public class BankCardNOPhoneCodeRes extends BaseResponse
{
    public Data Data;

    public static class Data implements Serializable {
        public String serialNumber;

    }
}
