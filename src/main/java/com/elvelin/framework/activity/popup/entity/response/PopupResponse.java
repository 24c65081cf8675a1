package com.elvelin.framework.activity.popup.entity.response;

import com.elvelin.framework.activity.popup.entity.PopupTypeEntity;
import com.elvelin.framework.http.BaseResponse;

import java.io.Serializable;
import java.util.List;

/**
 * Home popup list (GetWindowList), shown one after another.
 */
public class PopupResponse extends BaseResponse implements Serializable {
    public List<PopupTypeEntity> Data;
}
