/*
 * Process-wide mock toggles read by ValidationPresenter. With these defaults, requests go to the
 * real data source.
 */
package com.elvelin.framework.validation;

public class ValidationSwitches {
	public static boolean mockEnabled = false;
	public static boolean mockSucceeds = true;
}
