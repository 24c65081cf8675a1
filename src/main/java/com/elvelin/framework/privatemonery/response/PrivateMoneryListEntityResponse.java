/*
 * Response type whose Data field wraps a list of money entries; BaseResponse supplies the rest of
 * the reply.
 */
package com.elvelin.framework.privatemonery.response;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.privatemonery.entity.PrivateMoneryEntity;

import java.io.Serializable;
import java.util.List;

public class PrivateMoneryListEntityResponse extends BaseResponse {
    private static final long serialVersionUID = -4453639324938776064L;
    public PrivateMonerysEntity Data;

    /**
     * This is a non-static inner class, so each instance is tied to an enclosing response object.
     */
    public class PrivateMonerysEntity implements Serializable {
        private static final long serialVersionUID = -3341933840791590439L;
        public List<PrivateMoneryEntity> log_list;
    }
}
