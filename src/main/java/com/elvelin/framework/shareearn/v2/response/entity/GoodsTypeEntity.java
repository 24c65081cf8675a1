package com.elvelin.framework.shareearn.v2.response.entity;

import java.io.Serializable;

/**
 * A goods type shown as a tab on the share-to-earn screen.
 */
public class GoodsTypeEntity implements Serializable {
    public long type_id;
    public String type_name;
}
