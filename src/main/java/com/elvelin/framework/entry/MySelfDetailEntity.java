/*
 * Holds one income/expense row as public string fields, with getDatetype returning the month key
 * that rows are grouped by.
 */
package com.elvelin.framework.entry;

import java.io.Serializable;

/**
 * 收支明细 row; datetype groups the rows by month.
 */
public class MySelfDetailEntity implements Serializable {

    /**
     * A fixed version id keeps Java serialization from deriving one from the class shape.
     */
    private static final long serialVersionUID = 1L;

    public String datetype;
    public String type;
    public String order_no;
    public String typetxt;
    public String txt;
    public String money;
    public String ctime;
    public String statetxt;

    public String getDatetype() {
        return datetype;
    }
}
