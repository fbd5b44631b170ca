package com.sap.sql.jdbc.basic;

import com.sap.sql.jdbc.exception.ExceptionCategories;

import java.sql.SQLException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * An SQLExceptionAnalyzer driven by a table of SQLStates: a whole SQLState is looked up first,
 * then its two-character class; anything else is NO_ERROR.
 */
public class BasicSQLExceptionAnalyzer implements SQLExceptionAnalyzer {
	/** The category of each SQLState or SQLState class. */
	private final Map<String, Integer> categories = new HashMap<String, Integer>();

	/**
	 * Creates an analyzer with the default table.
	 */
	public BasicSQLExceptionAnalyzer() {
		put(NO_ERROR_CATEGORY, "01", "02");
		put(DUPLICATE_KEY, "23505");
		put(NUMERIC_OVERFLOW, "22003");
		put(COLUMN_UNKNOWN, "42S22", "42703", "42X04");
		put(DB_OBJECT_UNKNOWN, "42S02", "42P01", "42704", "42X05");
		put(DB_OBJECT_EXISTS, "42S01", "42P07", "42710", "X0Y32");
		put(DEADLOCK, "40");
		put(CONNECTION_LOST, "08");
		put(DB_ADMINISTRATOR_REQUIRED, "53", "57");
	}

	private void put(final int category, final String... sqlStates) {
		for (final String sqlState : sqlStates) {
			categories.put(sqlState, category);
		}
	}

	public int getCategory(final SQLException exception) {
		final String sqlState = exception.getSQLState();
		if (sqlState == null) {
			return NO_ERROR;
		}
		Integer category = categories.get(sqlState);
		if (category == null && sqlState.length() >= 2) {
			category = categories.get(sqlState.substring(0, 2));
		}
		return category == null ? NO_ERROR : category;
	}

	public ExceptionCategories getCategories(final SQLException exception) {
		final Set<Integer> found = new HashSet<Integer>();
		for (SQLException e = exception; e != null; e = e.getNextException()) {
			found.add(getCategory(e));
		}
		return new ExceptionCategories(found);
	}

	public String getCategoryName(final int category) {
		return category >= 0 && category < categoryName.length ? categoryName[category]
				: categoryName[ILLEGAL_CATEGORY];
	}

	/**
	 * Each key is an SQLState or a two-character SQLState class, each value the name of a
	 * category in {@link #categoryName}; the entry is added or replaced.
	 *
	 * @throws IllegalArgumentException if a value names no category
	 */
	public void adjustCategories(final Properties properties) {
		for (final String sqlState : properties.stringPropertyNames()) {
			final String name = properties.getProperty(sqlState);
			final int category = Arrays.asList(categoryName).indexOf(name);
			if (category < 0) {
				throw new IllegalArgumentException("Unknown category " + name + " for " + sqlState);
			}
			categories.put(sqlState, category);
		}
	}
}
