/*
 * Account deletion request holding a seller id, union id, check code and remark, with no action
 * field.
 */
package com.elvelin.framework.repository.bean.request;

import java.io.Serializable;

public class DelAccountApplyReq implements Serializable {
    public String seller_id;
    public String union_id;
    public String checkCode;
    public String remark;

    /**
     * Takes checkCode before union_id, so callers must follow that order rather than the field
     * order.
     */
    public DelAccountApplyReq(String seller_id, String checkCode, String union_id, String remark) {
        this.seller_id = seller_id;
        this.union_id = union_id;
        this.checkCode = checkCode;
        this.remark = remark;
    }
}
