package com.elvelin.framework.http.response.entity;

import java.io.Serializable;
import java.util.List;

/**
 * One block of a shop page; type names the block layout.
 */
public class SquareMainEntity implements Serializable {
	public String type;
	public List<MainPageEntity> Data;
}
