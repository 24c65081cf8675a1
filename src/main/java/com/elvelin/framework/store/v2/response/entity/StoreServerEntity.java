/*
 * Serializable service entry of a store, holding an image URL, a title and a link address string.
 */
package com.elvelin.framework.store.v2.response.entity;

import java.io.Serializable;

public class StoreServerEntity implements Serializable {
	public String img_url;
	public String title;
	public String url_address;
}
