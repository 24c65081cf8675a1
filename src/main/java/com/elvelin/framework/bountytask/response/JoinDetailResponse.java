package com.elvelin.framework.bountytask.response;

import com.elvelin.framework.bountytask.entity.JoinDetails;

import java.io.Serializable;
import java.util.List;

/**
 * The task detail's participant avatars, parsed from the Data object of the task info.
 */
public class JoinDetailResponse implements Serializable {

    public List<JoinDetails> join_detail;

}
