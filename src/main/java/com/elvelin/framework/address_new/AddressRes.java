/*
 * Response body whose Data field carries a list of addresses along with the base response fields.
 */
package com.elvelin.framework.address_new;

import com.elvelin.framework.http.BaseResponse;

import java.util.List;

public class AddressRes extends BaseResponse {
    public List<Address> Data;
}
