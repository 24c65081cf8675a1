package com.elvelin.framework.message.response;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.message.entity.ConversationNewEntity;

import java.util.List;

/**
 * The message centre's groups, each with its latest title and unread count.
 */
public class ConversationNewResponse extends BaseResponse {

	public List<ConversationNewEntity> Data;

}
