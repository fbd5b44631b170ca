package com.sap.sql.jdbc.basic;

import com.sap.sql.jdbc.exception.ExceptionCategories;

import java.sql.SQLException;
import java.util.Properties;

/**
 * This interface shall be used to examine the reason for a database error and thus to provide
 * information about the exception's nature.
 */
public interface SQLExceptionAnalyzer {
	/** Constant which represents no error. */
	public final static int NO_ERROR = 0;

	/** Constant which represents exception code for duplicate key. */
	public final static int DUPLICATE_KEY = 1;

	/** Constant which represents exception code for numeric overflow. */
	public final static int NUMERIC_OVERFLOW = 2;

	/**
	 * Constant which represents exception code for an unknown column. This may be also caused by
	 * using a column alias in the where clause ...
	 */
	public final static int COLUMN_UNKNOWN = 3;

	/**
	 * Constant which represents exception code for an unknown database object such as table or view.
	 */
	public final static int DB_OBJECT_UNKNOWN = 4;

	/** Constant which represents exception code for an existing database object. */
	public final static int DB_OBJECT_EXISTS = 5;

	/** Constant which represents exception code for a deadlock situation. */
	public final static int DEADLOCK = 6;

	/** Not an error at all. Perhaps a warning ... */
	public final static int NO_ERROR_CATEGORY = 7;

	/** Database administration requires user action */
	public final static int DB_ADMINISTRATOR_REQUIRED = 8;

	/** internal lost access to DB B - IO Issue or DB unavailable */
	public final static int CONNECTION_LOST = 9;

	/** The caller has passed an illegal category */
	public final static int ILLEGAL_CATEGORY = 10;

	/**
	 * The array is indexed by the category constants above, so entry i must name the constant
	 * whose value is i, from NO_ERROR (0) to ILLEGAL_CATEGORY (10). A new category needs its name
	 * appended at the index equal to its value, or getCategoryName implementations that index this
	 * array return the wrong name. Example: categoryName[6] is "DEADLOCK". A category outside
	 * 0..10 used as an index throws ArrayIndexOutOfBoundsException, so implementations have to
	 * check the range first.
	 */
	public final static String[] categoryName = { "NO_ERROR", "DUPLICATE_KEY", "NUMERIC_OVERFLOW",
			"COLUMN_UNKNOWN", "DB_OBJECT_UNKNOWN", "DB_OBJECT_EXISTS", "DEADLOCK",
			"NO_ERROR_CATEGORY", "DB_ADMINISTRATOR_REQUIRED", "CONNECTION_LOST",
			"ILLEGAL_CATEGORY" };

	/**
	 * This method provides information about the exception's nature.
	 * 
	 * Check if it is
	 * {@link #DUPLICATE_KEY},
	 * {@link #NUMERIC_OVERFLOW},
	 * {@link #COLUMN_UNKNOWN},
	 * {@link #DB_OBJECT_UNKNOWN},
	 * {@link #DB_OBJECT_EXISTS},
	 * {@link #DEADLOCK},
	 * {@link #DB_ADMINISTRATOR_REQUIRED} or
	 * {@link #CONNECTION_LOST}
	 *
	 * @param exception
	 *            the exception
	 * @return the error category
	 */
	public int getCategory(SQLException exception);

	/**
	 * Gets an exception containing all error categories of this exception.
	 * 
	 * Check if it is
	 * {@link #DUPLICATE_KEY},
	 * {@link #NUMERIC_OVERFLOW},
	 * {@link #COLUMN_UNKNOWN},
	 * {@link #DB_OBJECT_UNKNOWN},
	 * {@link #DB_OBJECT_EXISTS},
	 * {@link #DEADLOCK},
	 * {@link #DB_ADMINISTRATOR_REQUIRED} or
	 * {@link #CONNECTION_LOST}
	 *
	 * @param exception
	 *            the exception
	 * @return all error categories
	 */
	public ExceptionCategories getCategories(SQLException exception);

	/**
	 * This method has to return the name of the category that is represented by this category
	 * number.
	 * 
	 * @param category
	 *            the category that is represented by this category number
	 * @return categoryName the name of the category
	 */
	public String getCategoryName(int category);

	/**
	 * Adjust name and number of categories which are associated with this analyzer. All kind of
	 * properties can be set.
	 * 
	 * @param properties a property class which contains all desired settings
	 */
	public void adjustCategories(Properties properties);

}
