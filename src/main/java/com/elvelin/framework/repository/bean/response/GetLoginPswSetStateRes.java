/*
 * Wraps a StringResponse whose hasSet gives true only when the string Data is exactly "1"; null or
 * other text gives false.
 */
package com.elvelin.framework.repository.bean.response;

import com.elvelin.framework.http.response.StringResponse;

import java.io.Serializable;

public class GetLoginPswSetStateRes extends StringResponse implements Serializable {
    public boolean hasSet(){
        return "1".equals(Data);
    }
}
