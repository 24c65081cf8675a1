package com.elvelin.framework.pickshopping.ui.v2.entity;

import java.io.Serializable;

/**
 * One cart row; number is the count of the product in the cart.
 */
public class CartEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    public int number;
}
