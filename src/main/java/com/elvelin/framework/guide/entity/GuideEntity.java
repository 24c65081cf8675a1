/*
 * Serializable record of a guide position as step, sub-step and state numbers.
 */
package com.elvelin.framework.guide.entity;

import java.io.Serializable;

public class GuideEntity implements Serializable{
	private static final long serialVersionUID = 1L;
	public int step;
	public int subStep;
	public int state;
}
