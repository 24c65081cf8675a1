/*
 * Reply wrapper whose Data is the list of AddressEntity sent by the address service.
 */
package com.elvelin.framework.pickshopping.response;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.pickshopping.entity.AddressEntity;

import java.util.ArrayList;

/**
 * 收货地址列表
 */
public class AddressListResponse extends BaseResponse {

	public ArrayList<AddressEntity> Data;
}
