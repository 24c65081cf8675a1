/*
 * Serializable type and value pair of strings.
 */
package com.elvelin.framework.auth.response.entity;

import java.io.Serializable;

public class TypeEntity implements Serializable {

    public String type;
    public String typeValue;

    /**
     * Leaves both fields null, so callers that need a value must set it afterwards.
     */
    public TypeEntity(){

    }

    public TypeEntity(String type, String typeValue){
        this.type = type;
        this.typeValue = typeValue;
    }
}
