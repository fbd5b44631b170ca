package com.sap.sql.jdbc.basic;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * This class provides functions which map between generic Open SQL functions and similar
 * functions/features which particular database systems offer.
 *
 */
public abstract class BasicDbPortingServices {
  /**
   * Not used in this class. It gives subclasses a calendar fixed to UTC, independent of the JVM
   * default zone.
   */
  protected final Calendar utcCalendar = Calendar.getInstance(TimeZone.getTimeZone("Etc/UTC"));

  private final int timeZoneOffset;

  protected Connection connection;

  public BasicDbPortingServices(Connection connection) {
    // ZONE_OFFSET is the raw offset of the JVM default zone at construction time. It excludes
    // daylight saving (DST_OFFSET), and later changes to the default zone are not picked up by
    // this instance. Example: a default zone of UTC+1 gives 3,600,000 ms.
    timeZoneOffset = Calendar.getInstance().get(Calendar.ZONE_OFFSET);
    this.connection = connection;
  }

  /**
   * This method returns a String which uniquely identifies the current connection. This function
   * is usually implemented by executing a database specific SQL statement.
   *
   * @return a connection identifier
   * @exception java.sql.SQLException if executing the SQL statement fails
   */
  public abstract String getConnectionID() throws SQLException;

  /**
   * This method returns the current UTC time (Universal Coordinated Time) on the Database Server.
   * This function is usually implemented by executing a database specific SQL statement.
   *
   * @return the current UTC time on the Database Server
   * @exception java.sql.SQLException if executing the SQL statement fails
   */
  public abstract Timestamp getUTCTimestamp() throws SQLException;

  /**
   * This function modifies a timestamp which contains a UTC date/time value as follows: as if
   * date/time value will be transfered to the database, the time zone correction which currently
   * applies is added to the passed timestamp. If the passed in timestamp already contains a local
   * date/time value, this time zone correction must be substracted to get the corresponding UTC
   * date/time value in local format.
   *
   * @param timestamp a timestamp which contains a UTC date/time value
   * @return the same timestamp value adjusted as if it contains a local date/time value
   */
  protected Timestamp adjustUTCTimestamp(Timestamp timestamp) {
    // The offset is added in milliseconds, so a negative offset moves the value back. Example:
    // 12:00:00.123456789 with an offset of 3,600,000 gives 13:00:00.123456789. A null timestamp
    // throws NullPointerException.
    Timestamp ts = new Timestamp(timestamp.getTime() + timeZoneOffset);
    // new Timestamp(long) keeps only millisecond precision, so the original nanoseconds are copied
    // back. Without this, 123456789 ns would become 123000000 ns.
    ts.setNanos(timestamp.getNanos());
    return ts;
  }

  /**
   * This method returns the &quot;Product Name&quot; as specified by the JDBC driver meta data.
   *
   *
   * @see java.sql.DatabaseMetaData#getDatabaseProductName
   * @return the meta data property <code>DATABASE_PRODUCT_NAME</code> of the JDBC driver
   * @exception SQLException if there is an error
   */
  public String getDatabaseProductName() throws SQLException {
    // The metadata is fetched again on every call. A null connection throws NullPointerException.
    return connection.getMetaData().getDatabaseProductName();
  }

  /**
   * This method returns the &quot;Product Version&quot; as specified by the JDBC driver meta data.
   *
   *
   * @see java.sql.DatabaseMetaData#getDatabaseProductVersion
   * @return the meta data property <code>DATABASE_PRODUCT_VERSION</code> of the JDBC driver
   * @exception SQLException if there is an error
   */
  public String getDatabaseProductVersion() throws SQLException {
    return connection.getMetaData().getDatabaseProductVersion();
  }

  /**
   * This method returns the &quot;Database User&quot; as specified by the JDBC driver meta data.
   *
   *
   * @see java.sql.DatabaseMetaData#getUserName
   * @return the meta data property <code>getUserName</code> of the JDBC driver
   * @exception SQLException if there is an error
   */
  public String getUserName() throws SQLException {
    return connection.getMetaData().getUserName();
  }

  /**
   * This method returns the &quot;Schema Name&quot; as specified by the DB server.
   *
   *
   * @return the meta data property <code>CURRENT_SCHEMA</code> of the DB server
   * @exception SQLException if there is an error
   */
  public String getSchemaName() throws SQLException {
    // Here null means "not available". Database-specific subclasses override this, as they do the
    // following getters.
    return null;
  }

  /**
   * This method returns the &quot;Database Name&quot; as specified by the DB server.
   *
   *
   * @return the meta data property <code>CURRENT DATABASE</code> or <code>CURRENT CATALOG</code>
   *         of the DB server
   * @exception SQLException if there is an error
   */
  public String getDatabaseName() throws SQLException {
    return null;
  }

  /**
   * This method returns the name of the host running the DB server.
   *
   *
   * @return the host name where the Database server is running
   * @exception SQLException if there is an error
   */
  public String getDatabaseHost() throws SQLException {
    return null;
  }

  /**
   * This method returns the Session Id as specified by the DB server.
   *
   *
   * @return the meta data property <code>SESSION_USER</code> of the DB server
   * @exception SQLException if there is an error
   */
  public String getSessionId() throws SQLException {
    return null;
  }

  /**
   * This method determinse if the kernel of the DB server is 64-Bit
   *
   *
   * @return true if the DB server kernel is 64-Bit
   * @exception SQLException if there is an error
   */
  public Boolean isDatabaseKernel64Bit() throws SQLException {
    // A Boolean is returned so that null can mean "unknown", as distinct from false.
    return null;
  }

  /**
   * The method must be called after attaching a BasicPortingServices instance to a Connection
   * instance. It must be implemented for each database system in a way that it allows to detect
   * whether or not a connection is still alive. This state is required for further create(Stmt,
   * Prep,Callable)Statement() and close() actions.
   *
   *
   * @return <code>true</code> if the current database connection is still fine and the application
   *         can continue with this connection, <code>false</code> otherwise.
   */
  public boolean isAlive() {
    // By default every connection counts as not alive until a subclass provides a real check.
    return false;
  }

  /**
   * This method reports whether the specified isolation level on <code>SELECT</code> statements of
   * the current database system can cause a database resource to be allocated. It can be used, for
   * instance, in order to determine whether or not a transaction needs to be started in
   * preparation. Accordingly, the method must always return <code>false</code>, if the current
   * isolation level is one of the following:
   * <ul>
   * <li>{@link java.sql.Connection#TRANSACTION_NONE TRANSACTION_NONE}</li>
   * <li>{@link java.sql.Connection#TRANSACTION_READ_UNCOMMITTED TRANSACTION_READ_UNCOMMITTED}</li>
   * </ul>
   *
   * The default implementation always returns <code>false</code>.
   *
   */
  public boolean selectAllocatesResources(int transactionIsolationLevel) {
    // Returning false for every level meets the rule for TRANSACTION_NONE and
    // TRANSACTION_READ_UNCOMMITTED. Overrides must keep false for those two levels.
    return false;
  }

  /**
   * This method returns the internal / logical / technical database name of the backend database.
   *
   * @return the internal technical database name
   */
  public String getTechnicalDatabaseName() throws SQLException {
    return null;
  }

  /**
   * This method returns the kernel release (version) of the backend database system
   *
   * @return the release (version) of the database system
   */
  public String getTechnicalDatabaseRelease() throws SQLException {
    return null;
  }

}
