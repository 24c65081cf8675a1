/*
 * Adds to the base response a public Data list with one page of quota entries.
 */
package com.elvelin.framework.myself.wallet.response;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.myself.wallet.enty.GiveMoneryListEnty;

import java.util.List;

/**
 * 赠送的提现额度列表的一页。
 */
public class GiveMoneryResponse extends BaseResponse {

    private static final long serialVersionUID = 1L;

    public List<GiveMoneryListEnty> Data;
}
