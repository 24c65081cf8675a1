package com.elvelin.framework.bountytask.entity;

import java.io.Serializable;

/**
 * A participant shown as an avatar on a reward task.
 */
public class JoinDetails implements Serializable {
    public String logo;
}
