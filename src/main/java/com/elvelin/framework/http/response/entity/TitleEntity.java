package com.elvelin.framework.http.response.entity;

import java.io.Serializable;

/**
 * Title image of a list block.
 */
public class TitleEntity implements Serializable {
	public String img_url;
}
