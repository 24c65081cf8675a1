package com.elvelin.framework.stage.entity;

import java.io.Serializable;

/**
 * A product sent with check_installment_pay (serialized as one element of the products array).
 * No caller reads or sets a field of it yet.
 */
public class ProductEntity implements Serializable {
}
