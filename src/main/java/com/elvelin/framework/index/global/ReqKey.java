package com.elvelin.framework.index.global;

public class ReqKey {

    /**
     * 描述此请求
     */
    public String label;

    /**
     * 服务名
     */
    public String service;

    /**
     * 方法名
     */
    public String method;

    /**
     * JSON形式的参数
     */
    public String params;

    /**
     * @param label   描述此请求
     * @param service 服务名
     * @param method  方法名
     * @param params  JSON形式的参数
     */
    public ReqKey(String label, String service, String method, String params) {
        this.label = label;
        this.service = service;
        this.method = method;
        this.params = params;
    }

    /**
     * 获得此请求的键（服务名/方法名）
     *
     * @return 最终键
     */
    public String getKey() {
        // label and params are left out, so calls that differ only in params share one key. For
        // example, service "user" and method "login" give "user/login", and a null service gives
        // "null/login".
        return service + "/" + method;
    }
}
