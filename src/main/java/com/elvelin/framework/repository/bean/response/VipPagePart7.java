/*
 * One VIP detail entry: title, image, jump type and value, content text, and an int state.
 */
package com.elvelin.framework.repository.bean.response;

import java.io.Serializable;

public class VipPagePart7 implements Serializable {

    public String title;
    public String img;
    public int jump_type;
    public String jump_value;
    public String content;
    public int state;

}
