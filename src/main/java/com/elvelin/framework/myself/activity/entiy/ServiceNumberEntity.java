/*
 * Pairs a service name with its number as two public strings.
 */
package com.elvelin.framework.myself.activity.entiy;

import java.io.Serializable;

public class ServiceNumberEntity implements Serializable{
	
	public String name;
	public String number;
}
