package com.elvelin.framework.http.response.entity;

import java.io.Serializable;
import java.util.List;

/**
 * One theme-street block: type names its layout (fragment_main_theme_<type>), DATA holds one
 * entry per image.
 */
public class WorthBuyEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    public String type;
    public List<MainPageEntity> DATA;
}
