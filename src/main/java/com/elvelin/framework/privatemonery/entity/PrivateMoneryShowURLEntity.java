/*
 * Serializable pair of strings, a URL and a note, held in a response's urlist.
 */
package com.elvelin.framework.privatemonery.entity;

import java.io.Serializable;

public class PrivateMoneryShowURLEntity implements Serializable {
	
	private static final long serialVersionUID = 1248460106996059413L;
	
	public String vUrl;
	public String note;
}
