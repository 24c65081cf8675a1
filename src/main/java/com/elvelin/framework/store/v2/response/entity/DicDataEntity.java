/*
 * Serializable dictionary payload with two trees of AreaEntity nodes, Area_Tree and Metro_Tree,
 * and two flat SpecEntity option lists for business category and hours, plus a selectMetro flag.
 */
package com.elvelin.framework.store.v2.response.entity;

import java.io.Serializable;
import java.util.List;

public class DicDataEntity implements Serializable {
	public List<AreaEntity> Area_Tree;
	public boolean selectMetro;
	public List<SpecEntity> Business_Category;
	public List<SpecEntity> Business_Hours;
	public List<AreaEntity> Metro_Tree;
}
