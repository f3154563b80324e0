/*
 * A plain holder for a second-level sub-category, filled field by field through setters. Only its
 * name can be read back, which is what lists of second-level entries display.
 */
package com.valvator.f2k.model;

/**
 * A second-level sub-category. category_id and category_name are those of its parent
 * sub-category.
 */
public class SecSubCategory
{
	private int category_id;
	private String category_name;
	private int subcategory_id;
	private String subCategory_name;

	public void setCategory_id(int category_id) {
		this.category_id = category_id;
	}

	public void setCategory_name(String category_name) {
		this.category_name = category_name;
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
}
