/*
 * `BaseResponse` subclass that holds the full `TaskData` for the task screen in `Data`.
 */
package com.elvelin.framework.task.entity.response;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.task.entity.TaskData;

public class TaskResponse extends BaseResponse {

	private static final long serialVersionUID = 1L;
	public TaskData Data;
}
