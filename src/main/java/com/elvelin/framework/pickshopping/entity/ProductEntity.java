/*
 * Serializable holder for a product intro string and a list of intro images.
 */
package com.elvelin.framework.pickshopping.entity;

import java.io.Serializable;
import java.util.List;

public class ProductEntity implements Serializable {
	public String pIntro;

	public List<String> introImage;
}
