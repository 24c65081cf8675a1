/*
 * Serializable string pair with value equality, used for choice fields such as a contact's
 * relation and the address parts.
 */
package com.elvelin.framework.orange_stage.apply;

import com.elvelin.framework.util.StringUtils;

import java.io.Serializable;

public class KeyValue implements Serializable{
    public String key;
    public String value;

    @Override
    public boolean equals(Object obj) {
        if(!(obj instanceof KeyValue)){
            return false;
        }
        KeyValue other=(KeyValue) obj;
        if(StringUtils.equalsNullSafe(key,other.key)&&
                StringUtils.equalsNullSafe(value,other.value)){
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return (key==null?0:key.hashCode())+(value==null?0:value.hashCode());
    }

    public KeyValue(String key,String value){
        this.key=key;
        this.value=value;
    }
}
