/*
 * Wraps a single integer code that reports the outcome of a binding review.
 */
package com.elvelin.framework.myself.guide.entry;

import java.io.Serializable;

public class WarrantTypeEntity  implements Serializable {
	public int warrant_type;//是否绑定审核成功，1为绑定成功，2为绑定失败
}
