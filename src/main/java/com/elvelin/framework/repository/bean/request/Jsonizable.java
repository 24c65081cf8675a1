/*
 * Implementations return their request body as a JSON string from getJson.
 */
package com.elvelin.framework.repository.bean.request;

public interface Jsonizable {
    String getJson();
}
