/*
 * Exercises the SQLJ runtime helpers against a fresh in-memory Java DB database per test, with
 * tables t and u created before each test and the connection closed after it. The tests
 * pre-prepare statements through StatementAnalyzer and build a fake connection context whose
 * execution context takes its settings from a prepared statement. They also switch a context's
 * execution context to batching and wrap a JDBC result set as an RTResultSet. The DefaultContext
 * wraps the same JDBC connection, so SQLJ calls see the tables created here.
 */
package com.sap.sql.sqlj.common.runtime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import sqlj.runtime.ConnectionContext;
import sqlj.runtime.ExecutionContext;
import sqlj.runtime.profile.RTResultSet;
import sqlj.runtime.ref.DefaultContext;

/**
 * The SQLJ bridges on Java DB in memory.
 */
public class SqljRuntimeTest {
  private Connection con;

  private ConnectionContext ctx;

  @Before
  public void open() throws SQLException {
    // System.nanoTime() gives each test its own database name, so the CREATE TABLE statements
    // below never hit tables left by an earlier test.
    con = DriverManager.getConnection("jdbc:derby:memory:sqlj" + System.nanoTime() + ";create=true");
    con.createStatement().executeUpdate("CREATE TABLE t (id INT, name VARCHAR(20))");
    con.createStatement().executeUpdate("CREATE TABLE u (id INT)");
    ctx = new DefaultContext(con);
  }

  @After
  public void close() throws SQLException {
    con.close();
  }

  @Test
  public void preprepareAndCreateFakeContext() throws SQLException {
    final PreparedStatement stmt = (PreparedStatement) StatementAnalyzer.preprepareStatement(ctx,
        "SELECT name FROM t WHERE id = ?");
    stmt.setInt(1, 1);
    assertFalse(stmt.executeQuery().next());
    stmt.setQueryTimeout(7);
    stmt.setMaxRows(5);
    stmt.setMaxFieldSize(100);
    stmt.setFetchSize(3);
    // The assertions below expect the fake context to carry over the timeout, max rows, max field
    // size and fetch size set on stmt just above.
    final ConnectionContext fake = ConnectionContextFactory.createFakeContext(ctx, stmt, "source", 1, 0L);
    assertSame(con, fake.getConnection());
    final ExecutionContext ec = fake.getExecutionContext();
    assertEquals(7, ec.getQueryTimeout());
    assertEquals(5, ec.getMaxRows());
    assertEquals(100, ec.getMaxFieldSize());
    assertEquals(3, ec.getFetchSize());
  }

  @Test
  public void preprepareChecksEachTable() throws SQLException {
    // Each row pairs a statement with the table name its error must contain, or null when it must
    // prepare; in the last row "missing" sits inside a string literal, so it must not be taken as
    // a table.
    final String[][] table = { { "SELECT a.id FROM t a, u AS b, missing c WHERE a.id = b.id", "MISSING" },
        { "SELECT id FROM (SELECT id FROM missing) s", "MISSING" },
        { "SELECT id INTO :x FROM missing", "MISSING" },
        { "SELECT t.id FROM t JOIN missing ON t.id = missing.id", "MISSING" },
        { "INSERT INTO missing VALUES (?)", "MISSING" }, { "UPDATE missing SET id = ?", "MISSING" },
        { "SELECT id FROM t WHERE name = 'from missing' FOR UPDATE OF name", null } };
    for (final String[] row : table) {
      try {
        StatementAnalyzer.preprepareStatement(ctx, row[0], "profile0", 12, 0L);
        // Reached only when preparing succeeds, which passes only for rows whose expected name is
        // null.
        assertNull(row[0], row[1]);
      } catch (SQLException e) {
        assertEquals(row[0], "42S02", e.getSQLState());
        assertTrue(e.getMessage(), e.getMessage().toUpperCase().contains(row[1]));
        assertTrue(e.getMessage(), e.getMessage().contains("profile0, line 12"));
      }
    }
    try {
      // Called without profile and line, so the error message must not mention any profile.
      StatementAnalyzer.preprepareStatement(ctx, "DELETE FROM missing");
      fail();
    } catch (SQLException e) {
      assertFalse(e.getMessage(), e.getMessage().contains("profile"));
    }
    try {
      StatementAnalyzer.preprepareStatement(null, "SELECT id FROM t");
      fail();
    } catch (SQLException e) {
      // A null context must fail with 08003, the SQLState for a connection that does not exist.
      assertEquals("08003", e.getSQLState());
    }
  }

  @Test
  public void batching() throws SQLException {
    assertFalse(ctx.getExecutionContext().isBatching());
    ConnectionContextFactory.trySettingExecutionContextViaBatch(ctx);
    assertTrue(ctx.getExecutionContext().isBatching());
  }

  @Test
  public void castResultSet() throws SQLException {
    final PreparedStatement insert = con.prepareStatement("INSERT INTO t VALUES (?, ?)");
    insert.setInt(1, 4);
    insert.setString(2, "four");
    insert.executeUpdate();
    final RTResultSet rs = RTResultSetFactory.cast(con.createStatement().executeQuery("SELECT id, name FROM t"));
    assertTrue(rs.next());
    assertEquals("four", rs.getString(2));
    // A null result set maps to null rather than to a wrapper.
    assertNull(RTResultSetFactory.cast(null));
  }
}
