/*
 * Serializable leaf of an area tree: a Key/Value string pair with IsAll and checked boolean flags.
 */
package com.elvelin.framework.store.v2.response.entity;

import java.io.Serializable;

public class AreaValueEntity  implements Serializable {
	public boolean IsAll;
	public String Key;
	public boolean checked;
	public String Value;
}
