/*
 * Extends BaseResponse with a single MySelfGuideEntity in Data and a serial version of 1.
 */
package com.elvelin.framework.myself.response;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.myself.guide.entry.MySelfGuideEntity;

public class MyGuideEntityResponse  extends BaseResponse{

	private static final long	serialVersionUID	= 1L;
    public MySelfGuideEntity Data ;
    
}
