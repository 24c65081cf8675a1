/*
 * Unwraps the payload of a DataResponse, showing the server message as a toast when the response
 * reports failure.
 */
package com.elvelin.framework.repository;

import com.elvelin.framework.http.DataResponse;
import com.elvelin.framework.util.ToastUtil;

import java.io.Serializable;

public class ResponseHelper {
    /**
     * Returns null for a null response, for a failed one, and for a successful one whose Data is
     * null, so callers cannot tell these cases apart.
     */
    public static <T extends Serializable> T extractData(DataResponse<T> dataResponse) {
        if (dataResponse == null) {
            return null;
        }
        if (!dataResponse.isSuccess()) {
            ToastUtil.showToast(dataResponse.Message);
            return null;
        } else {
            return dataResponse.Data;
        }
    }
}
