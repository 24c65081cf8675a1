/*
 * Serializable parameter holder carrying only a temporary shop code string.
 */
package com.elvelin.framework.store.v2;

import java.io.Serializable;

public class DetailParams implements Serializable {
    public String temp_shop_code;
}
