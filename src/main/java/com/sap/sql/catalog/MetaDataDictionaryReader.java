package com.sap.sql.catalog;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Locale;

/**
 * A dictionary reader on the database metadata of a connection.
 */
public class MetaDataDictionaryReader implements DictionaryReader {
	private final Connection connection;

	/**
	 * @param connection the connection whose catalog is read
	 */
	public MetaDataDictionaryReader(final Connection connection) {
		this.connection = connection;
	}

	/**
	 * A name without schema is looked up in the connection's current schema.
	 */
	public boolean existsTable(final String tableName) throws SQLException {
		final DatabaseMetaData metaData = connection.getMetaData();
		final int dot = tableName.lastIndexOf('.');
		final String schema = dot < 0 ? connection.getSchema()
				: storedName(metaData, tableName.substring(0, dot));
		try (ResultSet tables = metaData.getTables(null, schema,
				storedName(metaData, tableName.substring(dot + 1)), null)) {
			return tables.next();
		}
	}

	/** The name as the database stores it: quoted as written, unquoted in the database's case. */
	private static String storedName(final DatabaseMetaData metaData, final String name)
	throws SQLException {
		if (name.startsWith("\"")) {
			return name.substring(1, name.length() - 1);
		}
		if (metaData.storesUpperCaseIdentifiers()) {
			return name.toUpperCase(Locale.ROOT);
		}
		return metaData.storesLowerCaseIdentifiers() ? name.toLowerCase(Locale.ROOT) : name;
	}
}
