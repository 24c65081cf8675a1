/*
 * Adds to BaseResponse a Data list of GiveSmtRedRecordEntity, with one entry per sent red packet
 * on the page.
 */
package com.elvelin.framework.smtred.response;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.smtred.entity.GiveSmtRedRecordEntity;

import java.util.List;

/**
 * 发红包记录的一页。
 */
public class GiveSmtRedRecordResponse extends BaseResponse {

    private static final long serialVersionUID = 1L;

    public List<GiveSmtRedRecordEntity> Data;
}
