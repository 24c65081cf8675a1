/*
 * Binds DataResponse's type parameter to an ArrayList of AddressEntity, adding no fields of its
 * own.
 */
package com.elvelin.framework.repository.bean.response;

import com.elvelin.framework.http.DataResponse;
import com.elvelin.framework.pickshopping.entity.AddressEntity;

import java.util.ArrayList;

public class UserAddressResponse extends DataResponse<ArrayList<AddressEntity>> {
}
