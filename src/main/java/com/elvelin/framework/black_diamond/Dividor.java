/*
 * Carries no data. Its only behavior is getType returning 5, which marks this entry's kind among
 * BillContentDetailItemData items.
 */
package com.elvelin.framework.black_diamond;

import com.elvelin.framework.black_diamond.entity.BillContentDetailItemData;

import java.io.Serializable;

/**
 * 分割线
 */
public class Dividor implements BillContentDetailItemData, Serializable
{
    @Override
    public int getType()
    {
        return 5;
    }
}
