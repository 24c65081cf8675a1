/*
 * Response type that adds a Data field carrying a ShakeEntity to BaseResponse.
 */
package com.elvelin.framework.annualmeeting.response;

import com.elvelin.framework.annualmeeting.entity.ShakeEntity;
import com.elvelin.framework.http.BaseResponse;

public class ShakeResponse 
  extends BaseResponse
 {
  public ShakeEntity Data;
 }
