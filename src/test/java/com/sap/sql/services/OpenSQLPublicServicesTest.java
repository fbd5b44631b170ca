/*
 * Exercises the static OpenSQLPublicServices facade with the implementation that SetupManager
 * installs. Each test runs on its own in-memory Java DB, with table t holding ids 1 and 2 named
 * row1 and row2. It covers product-name parsing, vendor names and titles, native statements, the
 * server timestamp, transient-error checks, the catalog readers and the no-full-table-scan
 * checker, including what some of them do once the connection is closed.
 */
package com.sap.sql.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sap.sql.catalog.CatalogReader;
import com.sap.sql.check.Checker;
import com.sap.sql.jdbc.Constants;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The facade's jobs, as SetupManager joins them, on Java DB in memory.
 */
public class OpenSQLPublicServicesTest {
	private Connection con;

	@Before
	public void open() throws SQLException {
		con = DriverManager.getConnection("jdbc:derby:memory:services" + System.nanoTime() + ";create=true");
		con.createStatement().executeUpdate("CREATE TABLE t (id INT PRIMARY KEY, name VARCHAR(20))");
		final PreparedStatement insert = con.prepareStatement("INSERT INTO t VALUES (?, ?)");
		for (int id = 1; id <= 2; id++) {
			insert.setInt(1, id);
			insert.setString(2, "row" + id);
			insert.executeUpdate();
		}
	}

	@After
	public void close() throws SQLException {
		con.close();
	}

	@Test
	public void vendorIDOfProductName() {
		// Each row is a product name and the vendor ID expected: lower-case oracle proves the
		// match ignores case, the bare DB2 goes to OS/390 while DB2/LINUXX8664 is plain DB2 UDB,
		// and PostgreSQL and null match no rule.
		final Object[][] table = { { "DB2 UDB for AS/400", Constants.VENDOR_DB2_UDB_AS400 },
				{ "DB2", Constants.VENDOR_DB2_UDB_OS390 }, { "DB2 for z/OS", Constants.VENDOR_DB2_UDB_OS390 },
				{ "DB2/LINUXX8664", Constants.VENDOR_DB2_UDB }, { "Informix Dynamic Server", Constants.VENDOR_INFORMIX },
				{ "Microsoft SQL Server", Constants.VENDOR_MS_SQL_SERVER }, { "oracle", Constants.VENDOR_ORACLE },
				{ "SAP DB", Constants.VENDOR_SAPDB }, { "MaxDB", Constants.VENDOR_SAPDB },
				{ "MySQL", Constants.VENDOR_MYSQL }, { "Apache Derby", Constants.VENDOR_JAVADB },
				{ "Java DB", Constants.VENDOR_JAVADB }, { "HDB", Constants.VENDOR_HDB },
				{ "Adaptive Server Enterprise", Constants.VENDOR_SYBASE }, { "Sybase IQ", Constants.VENDOR_SYBASE },
				{ "PostgreSQL", Constants.VENDOR_UNKNOWN }, { null, Constants.VENDOR_UNKNOWN } };
		for (final Object[] row : table) {
			// String.valueOf keeps the failure message readable for the null row.
			assertEquals(String.valueOf(row[0]), row[1], OpenSQLPublicServices.getVendorID((String) row[0]));
		}
	}

	@Test
	public void vendorAndSQLTypeOfConnection() throws SQLException {
		// Java DB reports its product name as Apache Derby, as nativeAccess asserts.
		assertEquals(Constants.VENDOR_JAVADB, OpenSQLPublicServices.getVendorID(con));
		assertEquals("JAVADB", OpenSQLPublicServices.getVendorName(con));
		assertEquals("Java DB", OpenSQLPublicServices.getVendorTitle(Constants.VENDOR_JAVADB));
		assertEquals("SYBASE", OpenSQLPublicServices.getVendorNames()[Constants.VENDOR_SYBASE]);
		// The name table has one entry per vendor.
		assertEquals(Constants.VENDOR_COUNT, OpenSQLPublicServices.getVendorNames().length);
		// IDs outside the name and title tables give an empty string.
		assertEquals("", OpenSQLPublicServices.getVendorName(Constants.VENDOR_UNKNOWN));
		assertEquals("", OpenSQLPublicServices.getVendorTitle(Constants.VENDOR_OPENSQL));
		assertEquals(Constants.SQL_TYPE_VENDOR_SQL, OpenSQLPublicServices.getSQLType(con));
		// After close the metadata lookup throws, and getVendorID turns that into VENDOR_UNKNOWN.
		con.close();
		assertEquals(Constants.VENDOR_UNKNOWN, OpenSQLPublicServices.getVendorID(con));
	}

	@Test
	public void nativeAccess() throws SQLException {
		assertEquals("Apache Derby", OpenSQLPublicServices.getNativeMetaData(con).getDatabaseProductName());
		// A scroll-insensitive result set is needed for last(); id 2 yields row2.
		final PreparedStatement stmt = OpenSQLPublicServices.prepareNativeStatement(con,
				"SELECT name FROM t WHERE id = ?", ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
		stmt.setInt(1, 2);
		final ResultSet rs = stmt.executeQuery();
		assertTrue(rs.last());
		assertEquals("row2", rs.getString(1));
		final Statement plain = OpenSQLPublicServices.createNativeStatement(con);
		// Without arguments the driver's default forward-only type applies.
		assertEquals(ResultSet.TYPE_FORWARD_ONLY, plain.getResultSetType());
		// Calling a Java DB system procedure proves that prepareNativeCall returns a runnable
		// CallableStatement.
		OpenSQLPublicServices.prepareNativeCall(con, "CALL SYSCS_UTIL.SYSCS_CHECKPOINT_DATABASE()").execute();
	}

	@Test
	public void utcTimestamp() throws SQLException {
		final long now = System.currentTimeMillis();
		// The database runs in this JVM, so its timestamp should lie within five seconds of the
		// local clock.
		assertTrue(Math.abs(OpenSQLPublicServices.getUTCTimestamp(con).getTime() - now) < 5000);
		con.close();
		try {
			// On a closed connection the vendor is unknown, so the facade's own message naming
			// vendor -1 appears rather than a driver error.
			OpenSQLPublicServices.getUTCTimestamp(con);
			fail();
		}
		catch (final SQLException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("vendor -1"));
		}
	}

	@Test
	public void transientSQLError() throws SQLException {
		final PreparedStatement insert = con.prepareStatement("INSERT INTO t VALUES (?, ?)");
		insert.setInt(1, 1);
		insert.setString(2, "again");
		try {
			// Id 1 exists, so this is a duplicate key, which is not transient.
			insert.executeUpdate();
			fail();
		}
		catch (final SQLException e) {
			assertFalse(OpenSQLPublicServices.isTransientSQLError(con, e));
		}
		con.close();
		try {
			// A closed connection raises an SQLState of class 08, which maps to CONNECTION_LOST
			// and so counts as transient.
			con.createStatement();
			fail();
		}
		catch (final SQLException e) {
			assertTrue(OpenSQLPublicServices.isTransientSQLError(con, e));
		}
	}

	@Test
	public void catalogAndDictionaryReader() throws SQLException {
		for (final CatalogReader reader : new CatalogReader[] { OpenSQLPublicServices.getCatalogReader(con),
				OpenSQLPublicServices.getDictionaryReader(con) }) {
			// Unquoted t is upper-cased to T, as Java DB stores identifiers, and is found in the
			// current schema APP; the explicit APP.T also matches, while SYS.T and missing do not.
			assertTrue(reader.existsTable("t"));
			assertTrue(reader.existsTable("APP.T"));
			assertFalse(reader.existsTable("SYS.T"));
			assertFalse(reader.existsTable("missing"));
		}
	}

	@Test
	public void noFullTableScanChecker() throws SQLException {
		final Checker checker = OpenSQLPublicServices.createCheckerFactory().createNoFullTableScanChecker();
		// These pass: one has a WHERE, one has a lower-case where that still counts, INSERT is not
		// checked, and VALUES names no table.
		for (final String stmt : new String[] { "SELECT * FROM t WHERE id = ?", "INSERT INTO t VALUES (?, ?)",
				"VALUES 1", "update t set name = ? where id = ?" }) {
			checker.check(stmt);
		}
		// Each of these reads table t without a WHERE and must be refused.
		for (final String stmt : new String[] { "SELECT * FROM t", "DELETE FROM t", "UPDATE t SET name = ?" }) {
			try {
				checker.check(stmt);
				fail(stmt);
			}
			catch (final SQLException e) {
				assertTrue(e.getMessage().contains("No-full-table-scan"));
			}
		}
	}
}
