/*
 * Adds to the base response a public Data list holding one page of history entries.
 */
package com.elvelin.framework.myself.wallet.response;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.myself.wallet.enty.GiveMoneryHistoryListEnty;

import java.util.List;

/**
 * 提现额度领取记录的一页。
 */
public class GiveMoneryHistoryResponse extends BaseResponse {

    private static final long serialVersionUID = 1L;

    public List<GiveMoneryHistoryListEnty> Data;
}
