/*
 * Serializable holder for a list of CouponImageEntity items, kept in its public Data field.
 */
package com.elvelin.framework.scoreshop.entry;

import java.io.Serializable;
import java.util.List;

public class CouponImageData implements Serializable {
	
	private static final long serialVersionUID = 1L;
	public List<CouponImageEntity> Data;

}
