/*
 * Answers the services facade's questions for a connection by going straight to the vendor
 * driver's own JDBC objects. Vendor detection is the hub: getVendorID maps the database product
 * name from the connection's metadata to a vendor ID, which indexes the two name arrays and
 * decides whether getUTCTimestamp can run, since only Java DB has porting services here. Readers,
 * the statement analyzer and the checker factory are built anew on each call. SQLJ contexts and
 * result sets are made by wrapping the JDBC ones. Transient errors are judged by one exception
 * analyzer that every call on an instance shares.
 */
package com.sap.sql.services;

import com.sap.sql.catalog.CatalogReader;
import com.sap.sql.catalog.DictionaryReader;
import com.sap.sql.catalog.MetaDataDictionaryReader;
import com.sap.sql.check.CheckerFactory;
import com.sap.sql.check.NoFullTableScanChecker;
import com.sap.sql.jdbc.Constants;
import com.sap.sql.jdbc.basic.BasicSQLExceptionAnalyzer;
import com.sap.sql.jdbc.basic.SQLExceptionAnalyzer;
import com.sap.sql.jdbc.common.PublicStatementAnalyzer;
import com.sap.sql.jdbc.common.PublicStatementAnalyzerImpl;
import com.sap.sql.jdbc.exception.ExceptionCategories;
import com.sap.sql.jdbc.javadb.JavaDbPortingServices;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Locale;

import sqlj.runtime.ConnectionContext;
import sqlj.runtime.ExecutionContext;
import sqlj.runtime.profile.ref.RTResultSetJDBC;
import sqlj.runtime.ref.DefaultContext;

/**
 * The implementation behind OpenSQLPublicServices, on the vendor driver's own JDBC connections.
 */
public class OpenSQLPublicServicesImpl implements OpenSQLPublicServicesSpi {
	/** The vendor names, indexed by vendor ID. */
	private static final String[] VENDOR_NAMES = { "DB2_UDB", "DB2_UDB_AS400", "DB2_UDB_OS390",
			"INFORMIX", "MS_SQL_SERVER", "ORACLE", "SAPDB", "MYSQL", "JAVADB", "HDB", "SYBASE" };

	/** The vendor titles, indexed by vendor ID. */
	private static final String[] VENDOR_TITLES = { "DB2 UDB", "DB2 UDB for AS/400",
			"DB2 UDB for OS/390", "Informix", "Microsoft SQL Server", "Oracle", "SAP DB", "MySQL",
			"Java DB", "HANA", "Sybase ASE" };

	/**
	 * Holds the default SQLState table; isTransientSQLError consults it for every exception in a
	 * chain.
	 */
	private final SQLExceptionAnalyzer exceptionAnalyzer = new BasicSQLExceptionAnalyzer();

	public Timestamp getUTCTimestamp(final Connection con) throws SQLException {
		final int vendorID = getVendorID(con);
		// Any vendor but Java DB is refused with the ID and its title in the message; a closed
		// connection yields the unknown vendor and an empty title.
		if (vendorID != Constants.VENDOR_JAVADB) {
			throw new SQLException("No porting services for vendor " + vendorID + " ("
					+ getVendorTitle(vendorID) + ")");
		}
		// A new porting-services object per call; it runs VALUES CURRENT_TIMESTAMP on the
		// connection.
		return new JavaDbPortingServices(con).getUTCTimestamp();
	}

	/**
	 * Same kind of reader as getCatalogReader, a new one per call, reading the connection's JDBC
	 * metadata.
	 */
	public DictionaryReader getDictionaryReader(final Connection con) throws SQLException {
		return new MetaDataDictionaryReader(con);
	}

	public int getSQLType(final Connection con) throws SQLException {
		// Every connection reports vendor SQL.
		return Constants.SQL_TYPE_VENDOR_SQL;
	}

	public DatabaseMetaData getNativeMetaData(final Connection con) throws SQLException {
		return con.getMetaData();
	}

	public Statement createNativeStatement(final Connection con) throws SQLException {
		// The native methods hand the call straight to the connection, so omitted result-set type
		// and concurrency take the driver's defaults.
		return con.createStatement();
	}

	public Statement createNativeStatement(final Connection con, final int resultSetType,
			final int resultSetConcurrency) throws SQLException {
		return con.createStatement(resultSetType, resultSetConcurrency);
	}

	public PreparedStatement prepareNativeStatement(final Connection con, final String sql)
	throws SQLException {
		return con.prepareStatement(sql);
	}

	public PreparedStatement prepareNativeStatement(final Connection con, final String sql,
			final int resultSetType, final int resultSetConcurrency) throws SQLException {
		return con.prepareStatement(sql, resultSetType, resultSetConcurrency);
	}

	public CallableStatement prepareNativeCall(final Connection con, final String sql)
	throws SQLException {
		return con.prepareCall(sql);
	}

	public CallableStatement prepareNativeCall(final Connection con, final String sql,
			final int resultSetType, final int resultSetConcurrency) throws SQLException {
		return con.prepareCall(sql, resultSetType, resultSetConcurrency);
	}

	public int getVendorID(final String dbName) {
		if (dbName == null) {
			return Constants.VENDOR_UNKNOWN;
		}
		// Upper-casing with the root locale makes every test case-insensitive, so oracle matches
		// ORACLE.
		final String name = dbName.toUpperCase(Locale.ROOT);
		// Order matters: AS/400 is tested first so DB2 UDB for AS/400 is not taken by the
		// startsWith DB2 rule below.
		if (name.contains("AS/400")) {
			return Constants.VENDOR_DB2_UDB_AS400;
		}
		// A bare DB2, or a name mentioning OS/390 or z/OS, is the mainframe vendor; this must
		// precede startsWith DB2, which would otherwise take DB2 for z/OS.
		if (name.equals("DB2") || name.contains("OS/390") || name.contains("Z/OS")) {
			return Constants.VENDOR_DB2_UDB_OS390;
		}
		// Any other DB2 name, e.g. DB2/LINUXX8664, is DB2 UDB.
		if (name.startsWith("DB2")) {
			return Constants.VENDOR_DB2_UDB;
		}
		if (name.contains("INFORMIX")) {
			return Constants.VENDOR_INFORMIX;
		}
		if (name.contains("SQL SERVER")) {
			return Constants.VENDOR_MS_SQL_SERVER;
		}
		if (name.startsWith("ORACLE")) {
			return Constants.VENDOR_ORACLE;
		}
		if (name.contains("SAP DB") || name.contains("MAXDB")) {
			return Constants.VENDOR_SAPDB;
		}
		if (name.contains("MYSQL")) {
			return Constants.VENDOR_MYSQL;
		}
		// The Java DB names must match exactly, unlike the substring tests above.
		if (name.equals("APACHE DERBY") || name.equals("JAVA DB")) {
			return Constants.VENDOR_JAVADB;
		}
		if (name.equals("HDB")) {
			return Constants.VENDOR_HDB;
		}
		// Sybase is either the exact Adaptive Server Enterprise name or any name containing
		// SYBASE, such as Sybase IQ.
		if (name.equals("ADAPTIVE SERVER ENTERPRISE") || name.contains("SYBASE")) {
			return Constants.VENDOR_SYBASE;
		}
		// Names that match no rule, e.g. PostgreSQL, give VENDOR_UNKNOWN.
		return Constants.VENDOR_UNKNOWN;
	}

	public int getVendorID(final Connection con) {
		try {
			return getVendorID(con.getMetaData().getDatabaseProductName());
		}
		catch (final SQLException e) {
			// A metadata failure, e.g. on a closed connection, yields VENDOR_UNKNOWN instead of an
			// exception.
			return Constants.VENDOR_UNKNOWN;
		}
	}

	public String getVendorName(final int vendorID) {
		// IDs outside the array, such as the unknown vendor, give an empty string rather than an
		// exception.
		return vendorID >= 0 && vendorID < VENDOR_NAMES.length ? VENDOR_NAMES[vendorID] : "";
	}

	public String getVendorName(final Connection con) {
		return getVendorName(getVendorID(con));
	}

	public String[] getVendorNames() {
		// A copy, so callers cannot change the shared table.
		return VENDOR_NAMES.clone();
	}

	public String getVendorTitle(final int vendorID) {
		return vendorID >= 0 && vendorID < VENDOR_TITLES.length ? VENDOR_TITLES[vendorID] : "";
	}

	public boolean isTransientSQLError(final Connection con, final SQLException e)
	throws SQLException {
		// Collects the categories of every exception along the getNextException chain; one
		// deadlock or lost connection anywhere makes the error transient. With the default table
		// any SQLState of class 40 or 08 counts, while 23505, a duplicate key, does not.
		final ExceptionCategories categories = exceptionAnalyzer.getCategories(e);
		return categories.contains(SQLExceptionAnalyzer.DEADLOCK)
				|| categories.contains(SQLExceptionAnalyzer.CONNECTION_LOST);
	}

	public CatalogReader getCatalogReader(final Connection con) throws SQLException {
		return new MetaDataDictionaryReader(con);
	}

	public PublicStatementAnalyzer getStatementAnalyzer(final Connection con) throws SQLException {
		return new PublicStatementAnalyzerImpl(con);
	}

	public Object getSqljConnectionContext(final Connection con, final Object stmt)
	throws SQLException {
		// A new DefaultContext around the connection; only when stmt is a JDBC Statement are its
		// query timeout, max rows, max field size and fetch size copied into the context's
		// execution context, otherwise the context keeps its own settings.
		final DefaultContext context = new DefaultContext(con);
		if (stmt instanceof Statement) {
			final Statement statement = (Statement) stmt;
			final ExecutionContext executionContext = context.getExecutionContext();
			executionContext.setQueryTimeout(statement.getQueryTimeout());
			executionContext.setMaxRows(statement.getMaxRows());
			executionContext.setMaxFieldSize(statement.getMaxFieldSize());
			executionContext.setFetchSize(statement.getFetchSize());
		}
		return context;
	}

	public Object getRTResultSet(final ResultSet resultSet) {
		// A null result set stays null instead of being wrapped.
		return resultSet == null ? null : new RTResultSetJDBC(resultSet);
	}

	public void trySettingExecutionContextViaBatch(final Object connCtx) {
		// Anything that is not a ConnectionContext, including null, is left untouched.
		if (connCtx instanceof ConnectionContext) {
			((ConnectionContext) connCtx).getExecutionContext().setBatching(true);
		}
	}

	public CheckerFactory createCheckerFactory() {
		// CheckerFactory has a single method, so the constructor reference implements it and each
		// createNoFullTableScanChecker call makes a new checker.
		return NoFullTableScanChecker::new;
	}
}
