/*
 * Serializable holder pairing a seller id with its record string.
 */
package com.elvelin.framework.db.columns;

import java.io.Serializable;

public class RecordEntity implements Serializable{
    private static final long serialVersionUID = 1L;

    public String sellerId;
    public String record;

}
