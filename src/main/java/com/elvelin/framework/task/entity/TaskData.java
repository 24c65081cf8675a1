/*
 * Serializable task screen payload: the overall task, the detail and show lists, the expected
 * amount, the start and claim flags, and the level name.
 */
package com.elvelin.framework.task.entity;

import java.io.Serializable;
import java.util.List;

public class TaskData implements Serializable {

    private static final long serialVersionUID = 1L;
    public MastTask mastTask;//总任务

    public List<TaskEntity> taskDetailList;

    public List<TaskEntity> show_detal;

    public int willGet_Amount;

    public int Is_Start;//是否开始
    public int Is_canTake;//是否可以领取奖励

    public String levelName;

}
