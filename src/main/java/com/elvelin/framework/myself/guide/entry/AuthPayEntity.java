/*
 * Groups three string fields, two named as URLs, for the verification payment step, with no logic.
 */
package com.elvelin.framework.myself.guide.entry;

import java.io.Serializable;

public class AuthPayEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	public String authWebBack;
	public String authPayUrl;
	public String yeesuccessurl;
}
