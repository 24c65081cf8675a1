package com.elvelin.framework.pickshopping.entity;

import java.io.Serializable;

/**
 * A vendor of an order: its name and logo.
 */
public class VendorEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String logo;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}
}
