package com.sap.sql.check;

import java.sql.SQLException;

/**
 * An additional check of a statement.
 */
public interface Checker {
	/**
	 * Checks the statement.
	 *
	 * @param stmtTxt the statement text
	 * @throws SQLException if the statement fails the check
	 */
	void check(String stmtTxt) throws SQLException;
}
