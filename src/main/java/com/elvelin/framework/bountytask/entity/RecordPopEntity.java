/*
 * Response type extending BaseResponse whose Data field holds records, each carrying only a d_id
 * and a task_name.
 */
package com.elvelin.framework.bountytask.entity;

import com.elvelin.framework.http.BaseResponse;

import java.io.Serializable;
import java.util.List;

public class RecordPopEntity extends BaseResponse {
	public List<RecordListEntity> Data;
	
	public class RecordListEntity implements Serializable{
		public String d_id;
		public String task_name;
	}
}
