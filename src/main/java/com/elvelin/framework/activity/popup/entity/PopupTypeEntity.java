package com.elvelin.framework.activity.popup.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 首页弹框: window_type names the popup (PW3_1 ...), window_type_id is reported when it closes.
 */
public class PopupTypeEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    public List<PopupDataEntity> Data;
    public String window_type;
    public String window_type_id;
}
