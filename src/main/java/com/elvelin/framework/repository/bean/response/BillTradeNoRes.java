/*
 * Response whose payload is a plain list of strings held in Data.
 */
package com.elvelin.framework.repository.bean.response;

import com.elvelin.framework.http.BaseResponse;

import java.io.Serializable;
import java.util.List;

public class BillTradeNoRes extends BaseResponse implements Serializable {

    public List<String> Data;
}
