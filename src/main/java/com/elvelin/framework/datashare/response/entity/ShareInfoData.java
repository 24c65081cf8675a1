/*
 * A plain Serializable holder of share fields, all public and without logic.
 */
package com.elvelin.framework.datashare.response.entity;

import java.io.Serializable;

public class ShareInfoData implements Serializable {
	public String QR_code_url;
	public String url;
	public String amount;
	public int is_new;
	public String title;
	public String content;
}
