package com.sap.sql.jdbc.common;

import com.sap.sql.catalog.CatalogReader;

import java.sql.SQLException;

/**
 * Analyzes a statement of SQLJ generated code against the catalog before it is prepared.
 */
public interface PublicStatementAnalyzer {
	/**
	 * Checks that every table the statement names exists in the catalog, then pre-prepares the
	 * statement.
	 *
	 * @param stmtTxt the statement text
	 * @param profileName the SQLJ profile the statement stands in, or null
	 * @param lineNumber the line of the statement in its source
	 * @param generationTimeMillis the time the profile was generated
	 * @param reader the catalog the statement is checked against
	 * @return the prepared statement
	 * @throws SQLException if a table is missing (SQLState 42S02) or preparing fails
	 */
	Object preprepareStatement(String stmtTxt, String profileName, int lineNumber,
			long generationTimeMillis, CatalogReader reader) throws SQLException;
}
