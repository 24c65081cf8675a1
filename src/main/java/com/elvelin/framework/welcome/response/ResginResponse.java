/*
 * Public fields named after the reply's keys hold the region list under Data, alongside whatever
 * BaseResponse carries. Each Region keeps its name, code and type as strings.
 */
package com.elvelin.framework.welcome.response;

import com.elvelin.framework.http.BaseResponse;

import java.io.Serializable;
import java.util.List;

/**
 * Phone regions offered at registration (mainland, Hong Kong ...).
 */
public class ResginResponse extends BaseResponse implements Serializable {
    public List<Region> Data;

    public static class Region implements Serializable {
        public String region_name;
        public String region_code;
        public String region_type;
    }
}
