/*
 * Holder for one call's service name, method, parameters, raw result and error text; unlike
 * ReqResInfo it is not Serializable.
 */
package com.elvelin.framework.index.global;

public class ReqResSnapshot {

    public String serviceName;
    public String method;
    public String paramInfo;
    public String rawResult;
    public String errorInfo;

    public ReqResSnapshot(String serviceName, String method, String paramInfo, String rawResult, String errorInfo) {
        this.serviceName = serviceName;
        this.method = method;
        this.paramInfo = paramInfo;
        this.rawResult = rawResult;
        this.errorInfo = errorInfo;
    }

}
