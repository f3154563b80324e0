/*
 * Holds one catalogue category with its id, name, image reference and a list of subcategories.
 * Both constructors create an empty subcategory list, so getSubCatList never returns null unless
 * setSubCatList is given null.
 */
package com.valvator.f2k.model;

import java.util.ArrayList;

public class Category
{
	private ArrayList<SubCategory> SubCatList;
	private int CategoryID;
	private String CategoryName;
	private String CategoryImage;

	public Category(int categoryID, String categoryName, String categoryImage)
	{
		CategoryID = categoryID;
		CategoryName = categoryName;
		CategoryImage = categoryImage;
		SubCatList = new ArrayList<>();
	}

	/**
	 * Leaves the id at 0 and the name and image null until the setters fill them.
	 */
	public Category()
	{
		SubCatList = new ArrayList<>();
	}

	public int getCategoryID()
	{
		return CategoryID;
	}

	public void setCategoryID(int categoryID)
	{
		CategoryID = categoryID;
	}

	public String getCategoryName()
	{
		return CategoryName;
	}

	public void setCategoryName(String categoryName)
	{
		CategoryName = categoryName;
	}

	public String getCategoryImage()
	{
		return CategoryImage;
	}

	public void setCategoryImage(String categoryImage)
	{
		CategoryImage = categoryImage;
	}

	@Override
	public String toString() {
		// Leaves out the subcategory list, so logged categories stay one line.
		return "Category{" +
				"CategoryID=" + CategoryID +
				", CategoryName='" + CategoryName + '\'' +
				", CategoryImage='" + CategoryImage + '\'' +
				'}';
	}

	public ArrayList<SubCategory> getSubCatList() {
		return SubCatList;
	}

	public void setSubCatList(ArrayList<SubCategory> subCatList) {
		SubCatList = subCatList;
	}
}
