/*
 * Serializable wrapper exposing one ProductEntity through a public product field.
 */
package com.elvelin.framework.pickshopping.entity;

import java.io.Serializable;

public class ProductInfoEntity implements Serializable {

    public ProductEntity product;
}
