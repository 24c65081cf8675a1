/*
 * Response wrapper whose Data field holds the list of CollectItem entries and nothing else.
 */
package com.elvelin.framework.repository.bean.response;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.myself.collect.CollectItem;

import java.io.Serializable;
import java.util.List;

public class GetCollectionResponse extends BaseResponse implements Serializable {

    public List<CollectItem> Data;

}
