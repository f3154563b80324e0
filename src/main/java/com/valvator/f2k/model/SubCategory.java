/*
 * A sub-category with its own id and name. Its second-level children are added directly to the
 * list that getSecSubCatList returns. The list is created with the object, so it is never null and
 * starts empty.
 */
package com.valvator.f2k.model;

import java.util.ArrayList;

/**
 * A sub-category of a Category, holding its second-level sub-categories.
 */
public class SubCategory
{
	private int category_id;
	private int subcategory_id;
	private String subCategory_name;
	/**
	 * Only a getter exists, so callers add children to this same list instead of replacing it.
	 */
	private ArrayList<SecSubCategory> secSubCatList = new ArrayList<>();

	public void setCategory_id(int category_id) {
		this.category_id = category_id;
	}

	public int getSubcategory_id() {
		return subcategory_id;
	}

	public void setSubcategory_id(int subcategory_id) {
		this.subcategory_id = subcategory_id;
	}

	public String getSubCategory_name() {
		return subCategory_name;
	}

	public void setSubCategory_name(String subCategory_name) {
		this.subCategory_name = subCategory_name;
	}

	public ArrayList<SecSubCategory> getSecSubCatList() {
		return secSubCatList;
	}
}
