/*
 * `BaseResponse` subclass that holds the task detail guides and description in `Data`.
 */
package com.elvelin.framework.task.entity.response;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.task.entity.TaskDetailEntity;

public class TaskDetailResponse extends BaseResponse {
	private static final long serialVersionUID = 1L;
	public TaskDetailEntity Data;
}
