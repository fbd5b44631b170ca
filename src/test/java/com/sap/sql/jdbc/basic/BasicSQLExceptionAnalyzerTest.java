/*
 * Drives BasicSQLExceptionAnalyzer with real Java DB errors and with hand-made exceptions,
 * covering the default table, exception chains, category names and adjustments from properties.
 * Each test gets its own in-memory database holding an empty table t with a primary key.
 */
package com.sap.sql.jdbc.basic;

import static com.sap.sql.jdbc.basic.SQLExceptionAnalyzer.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.util.Properties;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The SQLState table of BasicSQLExceptionAnalyzer, on exceptions that Java DB raises.
 */
public class BasicSQLExceptionAnalyzerTest {
	private final BasicSQLExceptionAnalyzer analyzer = new BasicSQLExceptionAnalyzer();

	/**
	 * The nanoTime suffix names a fresh database for each test instance, so the CREATE TABLE in
	 * open never meets a t left by an earlier test.
	 */
	private final String url = "jdbc:derby:memory:analyzer" + System.nanoTime() + ";create=true";

	private Connection con;

	@Before
	public void open() throws SQLException {
		con = DriverManager.getConnection(url);
		con.createStatement().executeUpdate("CREATE TABLE t (id INT PRIMARY KEY)");
	}

	@After
	public void close() throws SQLException {
		con.close();
	}

	/**
	 * Runs the statement twice so that one that succeeds once, such as inserting key 1, fails on
	 * the repeat; failures while preparing are caught too. Returns the first exception, or fails
	 * the test when both runs succeed.
	 */
	private SQLException raise(final String sql, final int... values) {
		try {
			final PreparedStatement stmt = con.prepareStatement(sql);
			for (int i = 0; i < values.length; i++) {
				stmt.setInt(i + 1, values[i]);
			}
			stmt.execute();
			stmt.execute();
		}
		catch (final SQLException e) {
			return e;
		}
		throw new AssertionError(sql);
	}

	@Test
	public void defaultTable() throws SQLException {
		assertEquals(DUPLICATE_KEY, analyzer.getCategory(raise("INSERT INTO t VALUES (?)", 1)));
		// 100000 lies outside SMALLINT's range of -32768 to 32767, which gives SQLState 22003.
		assertEquals(NUMERIC_OVERFLOW,
				analyzer.getCategory(raise("VALUES CAST(? AS SMALLINT)", 100000)));
		assertEquals(COLUMN_UNKNOWN, analyzer.getCategory(raise("SELECT x FROM t WHERE id = ?", 1)));
		assertEquals(DB_OBJECT_UNKNOWN, analyzer.getCategory(raise("SELECT * FROM u WHERE id = ?", 1)));
		assertEquals(DB_OBJECT_EXISTS, analyzer.getCategory(raise("CREATE TABLE t (id INT)")));
		// A one-second lock wait timeout makes the blocked update below fail fast.
		final CallableStatement property = con.prepareCall("CALL SYSCS_UTIL.SYSCS_SET_DATABASE_PROPERTY(?, ?)");
		property.setString(1, "derby.locks.waitTimeout");
		property.setString(2, "1");
		property.execute();
		// The second connection deletes with autocommit off and keeps its row locks until the
		// rollback.
		final Connection other = DriverManager.getConnection(url);
		other.setAutoCommit(false);
		other.createStatement().executeUpdate("DELETE FROM t");
		// The update waits on those locks and times out; the SQLState's class 40 maps to DEADLOCK.
		assertEquals(DEADLOCK, analyzer.getCategory(raise("UPDATE t SET id = ?", 2)));
		other.rollback();
		// 01003 has no entry of its own but its class 01 does; 57011 likewise falls back to class
		// 57.
		assertEquals(NO_ERROR_CATEGORY, analyzer.getCategory(new SQLWarning("warn", "01003")));
		assertEquals(DB_ADMINISTRATOR_REQUIRED, analyzer.getCategory(new SQLException("full", "57011")));
		// 42X01 matches neither a whole entry nor a class entry, and a missing SQLState also gives
		// NO_ERROR.
		assertEquals(NO_ERROR, analyzer.getCategory(new SQLException("other", "42X01")));
		assertEquals(NO_ERROR, analyzer.getCategory(new SQLException("none")));
	}

	@Test
	public void categoriesOfChain() {
		final SQLException e = new SQLException("first", "42X01");
		e.setNextException(new SQLException("lost", "08006"));
		// 42X01 contributes NO_ERROR and 08006, of class 08, contributes CONNECTION_LOST, so the
		// set holds both.
		assertTrue(analyzer.getCategories(e).contains(NO_ERROR));
		assertTrue(analyzer.getCategories(e).contains(CONNECTION_LOST));
	}

	@Test
	public void categoryNames() {
		assertEquals("DEADLOCK", analyzer.getCategoryName(DEADLOCK));
		assertEquals("ILLEGAL_CATEGORY", analyzer.getCategoryName(-1));
		assertEquals("ILLEGAL_CATEGORY", analyzer.getCategoryName(11));
	}

	@Test
	public void adjustCategories() {
		final Properties properties = new Properties();
		properties.setProperty("42X01", "DB_ADMINISTRATOR_REQUIRED");
		properties.setProperty("23", "DEADLOCK");
		analyzer.adjustCategories(properties);
		// The new class 23 entry catches 23503, while 23505 keeps its whole-state entry, which is
		// looked up first.
		assertEquals(DB_ADMINISTRATOR_REQUIRED, analyzer.getCategory(new SQLException("x", "42X01")));
		assertEquals(DEADLOCK, analyzer.getCategory(new SQLException("x", "23503")));
		assertEquals(DUPLICATE_KEY, analyzer.getCategory(new SQLException("x", "23505")));
		// An unknown category name is refused with a message that names it.
		properties.setProperty("23", "NO_SUCH_CATEGORY");
		try {
			analyzer.adjustCategories(properties);
			fail();
		}
		catch (final IllegalArgumentException e) {
			assertTrue(e.getMessage().contains("NO_SUCH_CATEGORY"));
		}
	}
}
