/*
 * Contract for tracking client sessions by account: add, look up in both directions, list, remove
 * by session or by account, and test membership.
 */
package com.galvanix.cim.nio.session;

import java.util.Collection;

/**
 * 客户端session管理器
 *
 */
public interface SessionManager
{ 
	public void addSession(String account ,CIMSession session);
	
	public String getAccount(CIMSession session);
	
	public CIMSession getSession(String account);

	public Collection<CIMSession> getSessions();

	public void removeSession(CIMSession session);

	public void removeSession(String account);
	
	public boolean containsCIMSession(CIMSession session);
}
