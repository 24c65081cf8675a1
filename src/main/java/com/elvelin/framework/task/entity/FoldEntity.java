/*
 * Serializable holder for a single double fold value.
 */
package com.elvelin.framework.task.entity;

import java.io.Serializable;

public class FoldEntity implements Serializable {

    private static final long serialVersionUID = 1L;
    public double fold;
}
