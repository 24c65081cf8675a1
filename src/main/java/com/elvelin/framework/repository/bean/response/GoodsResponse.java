/*
 * Binds DataResponse's payload type to an ArrayList of GoodsEntity, giving a concrete class with
 * no members of its own.
 */
package com.elvelin.framework.repository.bean.response;

import com.elvelin.framework.http.DataResponse;
import com.elvelin.framework.pickshopping.ui.v2.entity.GoodsEntity;

import java.util.ArrayList;

public class GoodsResponse extends DataResponse<ArrayList<GoodsEntity>> {}
