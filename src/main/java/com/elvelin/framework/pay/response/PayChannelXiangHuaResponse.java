/*
 * Reply wrapper whose Data field is parsed as a StageEntity; the remaining reply fields come from
 * BaseResponse.
 */
package com.elvelin.framework.pay.response;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.stage.entity.StageEntity;

import java.io.Serializable;

/**
 * 借信分期渠道的开通和额度信息
 */
public class PayChannelXiangHuaResponse extends BaseResponse implements Serializable {
    public StageEntity Data;
}
