/*
 * Serializable key/value string pair with an isCity boolean flag.
 */
package com.elvelin.framework.store.v2.response.entity;

import java.io.Serializable;

public class KeywordEntity implements Serializable {
	public boolean isCity;
	public String key;
	public String value;
}
