/*
 * Response type that adds a Data field carrying a LogEntity to BaseResponse.
 */
package com.elvelin.framework.annualmeeting.response;

import com.elvelin.framework.annualmeeting.entity.LogEntity;
import com.elvelin.framework.http.BaseResponse;

public class LogResponse  
  extends BaseResponse
 {
  public LogEntity Data;
 }
