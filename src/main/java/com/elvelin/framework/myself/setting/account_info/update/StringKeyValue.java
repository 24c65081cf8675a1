/*
 * Wraps one string as a KeyValue whose key and value are the same text, so reassigning the public
 * text field changes both.
 */
package com.elvelin.framework.myself.setting.account_info.update;

import com.elvelin.framework.common.KeyValue;

public class StringKeyValue implements KeyValue {
    public String text;
    public StringKeyValue(String text) {
        this.text = text;
    }

    public String getText() {return text;}
    public String getTextValue() {return text;}

    @Override
    public Object getKey() {
        return getText();
    }

    @Override
    public Object getValue() {
        return getTextValue();
    }
}
