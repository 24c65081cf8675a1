package com.galvanix.cim.nio.handler;

import com.galvanix.cim.nio.mutual.ReplyBody;
import com.galvanix.cim.nio.mutual.SentBody;
import com.galvanix.cim.nio.session.CIMSession;

/**
 * 客户端消息处理器接口
 */
public interface CIMRequestHandler
{	
	/**
	 * 处理客户端消息
	 * 
	 * @param session 当前回话
	 * @param requestObject 请求来自客户端的消息
	 * @return 回复给客户端的消息
	 */
	public ReplyBody process(CIMSession session, SentBody requestObject);
}
