/*
 * Serializable record of one request's service name, method, parameters and error text.
 */
package com.elvelin.framework.index.global;

import java.io.Serializable;

/**
 * 请求的出入参数实体
 */
public class ReqResInfo implements Serializable {

    public String service_name;
    public String method;
    public String paramInfo;
    public String errorInfo;

    public ReqResInfo(String service_name, String method, String paramInfo, String errorInfo) {
        this.service_name = service_name;
        this.method = method;
        this.paramInfo = paramInfo;
        this.errorInfo = errorInfo;
    }

    /**
     * Shares the same String references, enough since String is immutable; a null other throws
     * NullPointerException.
     */
    public ReqResInfo(ReqResInfo other) {
        this(other.service_name, other.method, other.paramInfo, other.errorInfo);
    }
}
