/*
 * The payload field comes from the generic DataResponse typed with ShoppingShareEntity. Only
 * serialVersionUID is declared here.
 */
package com.elvelin.framework.http.response;

import com.elvelin.framework.http.DataResponse;
import com.elvelin.framework.http.response.entity.ShoppingShareEntity;

/**
 * Share data for a paid order.
 */
public class ShoppingShareResponse extends DataResponse<ShoppingShareEntity> {

    private static final long serialVersionUID = 1L;

}
