package com.elvelin.framework.datashare.response.entity;

import java.io.Serializable;
import java.util.List;

/**
 * The data-share page: the seller's state, the share texts and the data packages to pick from.
 */
public class AttrListData implements Serializable {
	public int state;
	public String share_title;
	public String share_content;
	public String share_url;
	public String share_img;
	public List<AttrEntity> attr_list;
}
