/*
 * Defines integer IDs for database vendors and for three SQL kinds; vendor IDs run consecutively
 * from 0 to 10, with -1 and 99 set apart from that range.
 */
package com.sap.sql.jdbc;

/**
 * This class defines numeric constants for database vendors and SQL types.
 * 
 *
 */
public interface Constants {
  public static final int VENDOR_UNKNOWN = -1;

  public static final int VENDOR_DB2_UDB = 0;

  public static final int VENDOR_DB2_UDB_AS400 = 1;

  public static final int VENDOR_DB2_UDB_OS390 = 2;

  public static final int VENDOR_INFORMIX = 3;

  public static final int VENDOR_MS_SQL_SERVER = 4;

  public static final int VENDOR_ORACLE = 5;

  public static final int VENDOR_SAPDB = 6;

  public static final int VENDOR_MYSQL = 7;

  public static final int VENDOR_JAVADB = 8;

  public static final int VENDOR_HDB = 9;

  public static final int VENDOR_SYBASE = 10;

  /**
   * Equals 11, one past the highest consecutive ID 10, so it counts IDs 0 through 10 and leaves
   * out -1 and 99.
   */
  public static final int VENDOR_COUNT = 11;

  public static final int VENDOR_OPENSQL = 99;

  public static final int SQL_TYPE_OPEN_SQL = 1;

  public static final int SQL_TYPE_NATIVE_SQL = 2;

  public static final int SQL_TYPE_VENDOR_SQL = 3;

}
