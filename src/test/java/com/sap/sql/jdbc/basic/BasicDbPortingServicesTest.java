/*
 * Checks on an in-memory Java DB that adjustUTCTimestamp shifts a time by the default zone's
 * offset and keeps its nanoseconds, and that isAlive follows the connection's state.
 */
package com.sap.sql.jdbc.basic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sap.sql.jdbc.javadb.JavaDbPortingServices;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Calendar;

import org.junit.Test;

/**
 * The porting services of Java DB and their base.
 */
public class BasicDbPortingServicesTest {
  @Test
  public void adjustUTCTimestampKeepsNanos() throws SQLException {
    final Connection con = DriverManager.getConnection("jdbc:derby:memory:porting;create=true");
    final JavaDbPortingServices services = new JavaDbPortingServices(con);
    final Timestamp utc = Timestamp.valueOf("2026-01-02 12:00:00.123456789");
    final Timestamp local = services.adjustUTCTimestamp(utc);
    // ZONE_OFFSET is the raw offset, without daylight saving.
    assertEquals(Calendar.getInstance().get(Calendar.ZONE_OFFSET), local.getTime() - utc.getTime());
    assertEquals(123456789, local.getNanos());
    assertTrue(services.isAlive());
    con.close();
    // Once closed, the VALUES 1 probe fails and isAlive reports false instead of throwing.
    assertFalse(services.isAlive());
  }
}
