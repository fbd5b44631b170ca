package com.sap.sql.jdbc.javadb;

import com.sap.sql.jdbc.basic.BasicDbPortingServices;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;

/**
 * The porting services of Java DB (Apache Derby).
 */
public class JavaDbPortingServices extends BasicDbPortingServices {

  /**
   * @param connection a Java DB connection
   */
  public JavaDbPortingServices(Connection connection) {
    super(connection);
  }

  /**
   * Java DB has no SQL function for a session id, so the connection is identified by its identity
   * hash code, in hex.
   */
  public String getConnectionID() throws SQLException {
    return Integer.toHexString(System.identityHashCode(connection));
  }

  /**
   * Java DB gives the server's local time, which <code>getTimestamp</code> reads as the right
   * instant.
   */
  public Timestamp getUTCTimestamp() throws SQLException {
    try (Statement stmt = connection.createStatement();
        ResultSet rs = stmt.executeQuery("VALUES CURRENT_TIMESTAMP")) {
      rs.next();
      return rs.getTimestamp(1);
    }
  }

  /**
   * @return <code>true</code> if <code>VALUES 1</code> runs on the connection
   */
  public boolean isAlive() {
    try (Statement stmt = connection.createStatement()) {
      stmt.execute("VALUES 1");
      return true;
    } catch (SQLException e) {
      return false;
    }
  }
}
