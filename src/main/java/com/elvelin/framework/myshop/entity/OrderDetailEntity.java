/*
 * Holds three delivery strings with plain getters and setters and no checks; each stays null until
 * its setter runs.
 */
package com.elvelin.framework.myshop.entity;

import java.io.Serializable;

/**
 * The delivery of one shop order: the waybill number and the carrier's code and name.
 */
public class OrderDetailEntity implements Serializable {

	/**
	 * Fixed so serialized copies still read back after fields are added or removed.
	 */
	private static final long serialVersionUID = 1L;

	private String delivery_code;
	private String freight_code;
	private String freight_name;

	public String getDelivery_code() {
		return delivery_code;
	}

	public void setDelivery_code(String delivery_code) {
		this.delivery_code = delivery_code;
	}

	public String getFreight_code() {
		return freight_code;
	}

	public void setFreight_code(String freight_code) {
		this.freight_code = freight_code;
	}

	public String getFreight_name() {
		return freight_name;
	}

	public void setFreight_name(String freight_name) {
		this.freight_name = freight_name;
	}
}
