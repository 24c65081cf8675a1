/*
 * Adds to BaseResponse a Data list holding one GiveSmtRedEntity per claim on a red packet.
 */
package com.elvelin.framework.smtred.response;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.smtred.entity.GiveSmtRedEntity;

import java.util.List;

/**
 * 一个红包的领取明细。
 */
public class GiveSmtRedRecordDetailResponse extends BaseResponse {

    private static final long serialVersionUID = 1L;

    public List<GiveSmtRedEntity> Data;
}
