package com.sap.sql.catalog;

import java.sql.SQLException;

/**
 * Reads the catalog of a database connection.
 */
public interface CatalogReader {
	/**
	 * Checks whether the catalog holds a table or view of the given name.
	 *
	 * @param tableName a table name, <code>TABLE</code> or <code>SCHEMA.TABLE</code>
	 * @return true if the table exists
	 * @throws SQLException if the catalog cannot be read
	 */
	boolean existsTable(String tableName) throws SQLException;
}
