package com.elvelin.framework.bountytask.activity.newtask.entity;

import java.io.Serializable;

/**
 * A task type or reward type the publisher may choose: its code and its display name.
 */
public class RewardTypeEntity implements Serializable {
    public String TYPE;
    public String NAME;
}
