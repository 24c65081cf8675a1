/*
 * Wraps an int as a KeyValue whose key is the boxed number and whose value is its decimal text;
 * for example, 7 gives key 7 and value "7".
 */
package com.elvelin.framework.myself.setting.account_info.update;

import com.elvelin.framework.common.KeyValue;

public class IntKeyValue implements KeyValue {
    int value;
    public IntKeyValue(int value) {
        this.value = value;
    }

    public Integer getIntKey() {return value;}
    public String getStringValue() {return String.valueOf(value);}

    @Override
    public Object getKey() {
        return getIntKey();
    }

    @Override
    public Object getValue() {
        return getStringValue();
    }
}
