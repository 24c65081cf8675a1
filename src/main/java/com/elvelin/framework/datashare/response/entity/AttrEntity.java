package com.elvelin.framework.datashare.response.entity;

import java.io.Serializable;

/**
 * One data package to share: its id and the images for its plain and checked look.
 */
public class AttrEntity implements Serializable {
	public long attr_id;
	public String attr_img;
	public String attr_click_img;
	/** Set on the client when the entry is picked; not part of the reply. */
	public boolean check;
}
