/*
 * Serializable record whose fields are all public strings, so values that look numeric, such as
 * state, value or draw_id, stay as text and callers must parse them themselves.
 */
package com.elvelin.framework.scoreshop.entry;

import java.io.Serializable;

public class MyGiftEntry implements Serializable{
    
    private static final long serialVersionUID = -4869128957785098950L;
    public String img;
    public String state;
    public String value;
    public String type;
    public String source;
    public String datetime;
    public String state_txt;
    public String name;
    public String draw_id;
    public String company_code;
    public String delivery_code;
    public String activity_id;
    public String source_ico;
 
}
