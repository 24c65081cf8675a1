/*
 * Response type carrying a `FoldEntity` in `Data`, on top of the fields inherited from
 * `BaseResponse`.
 */
package com.elvelin.framework.task.entity.response;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.task.entity.FoldEntity;

import java.io.Serializable;

public class FoldResponse extends BaseResponse implements Serializable {
    private static final long serialVersionUID = 1L;

    public FoldEntity Data;
}
