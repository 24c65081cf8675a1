/*
 * ContentItemData variant that carries an extra string beside its two base values. getType returns
 * 3 so that it can be told apart from other item kinds.
 */
package com.elvelin.framework.black_diamond;

import com.elvelin.framework.black_diamond.entity.ContentItemData;

public class ContentItemDataExtra extends ContentItemData
{
    public String extra;

    public ContentItemDataExtra(String m1, String m2, String extra)
    {
        super(m1, m2);
        this.extra = extra;
    }

    @Override public int getType()
    {
        return 3;
    }
}
