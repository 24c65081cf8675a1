package com.elvelin.framework.square.response;

import com.elvelin.framework.bogal.enty.GlobalEnty;

import java.io.Serializable;
import java.util.List;

/**
 * One page of goods of the tea (and shop goods) lists.
 */
public class TeaResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    public List<GlobalEnty> Data;
}
