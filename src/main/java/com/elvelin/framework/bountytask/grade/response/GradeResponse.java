/*
 * Response type that adds a GradeEntity payload, in the field Data, to what BaseResponse carries.
 */
package com.elvelin.framework.bountytask.grade.response;

import com.elvelin.framework.bountytask.grade.entity.GradeEntity;
import com.elvelin.framework.http.BaseResponse;

public class GradeResponse extends BaseResponse {
    public GradeEntity Data;
}
