package com.sap.sql.jdbc.exception;

import java.util.Set;

/**
 * The error categories found in an exception and in the exceptions chained to it.
 */
public class ExceptionCategories {
	private final Set<Integer> categories;

	/**
	 * @param categories the categories found
	 */
	public ExceptionCategories(final Set<Integer> categories) {
		this.categories = categories;
	}

	/**
	 * @param category a category of <code>SQLExceptionAnalyzer</code>
	 * @return true if the category was found
	 */
	public boolean contains(final int category) {
		return categories.contains(category);
	}
}
