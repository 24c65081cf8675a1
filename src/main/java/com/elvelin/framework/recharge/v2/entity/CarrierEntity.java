/*
 * Serializable record of one saved phone number with its name and carrier, as stored by
 * CarrierHistory.
 */
package com.elvelin.framework.recharge.v2.entity;

import java.io.Serializable;

public class CarrierEntity implements Serializable {

	public String mobile;
	public String name;
	public String carrier;
}
