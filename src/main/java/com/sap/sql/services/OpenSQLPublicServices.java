package com.sap.sql.services;

import com.sap.sql.catalog.CatalogReader;
import com.sap.sql.catalog.DictionaryReader;
import com.sap.sql.check.CheckerFactory;
import com.sap.sql.jdbc.common.PublicStatementAnalyzer;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;

/**
 * Interface for public services, like getting informations about backend DB, create a dictionary reader, create a native statement object etc.
 */
public class OpenSQLPublicServices {
	// Constants declaration
	final public static int VENDOR_UNKNOWN = -1;

	/**
	 * These values mirror com.sap.sql.jdbc.Constants and must stay identical to it, since both
	 * classes express the same vendor IDs.
	 */
	final public static int VENDOR_DB2_UDB = 0;

	final public static int VENDOR_DB2_UDB_AS400 = 1;

	final public static int VENDOR_DB2_UDB_OS390 = 2;

	final public static int VENDOR_INFORMIX = 3;

	final public static int VENDOR_MS_SQL_SERVER = 4;

	final public static int VENDOR_MYSQL = 7;

	final public static int VENDOR_SYBASE = 10;

	/** our vendorID for Oracle; i.e. {@value} */
	final public static int VENDOR_ORACLE = 5;

	/** our vendorID for SAP DB; i.e. {@value} */
	final public static int VENDOR_SAPDB = 6;

	/**
	 * These values mirror the SQL_TYPE_* constants in com.sap.sql.jdbc.Constants and must stay
	 * identical to them.
	 */
	final public static int SQL_TYPE_OPEN_SQL = 1;

	final public static int SQL_TYPE_NATIVE_SQL = 2;

	final public static int SQL_TYPE_VENDOR_SQL = 3;

	/** The singleton instance of the implementation. */
	private static OpenSQLPublicServicesSpi impl;

	static {
		// initialize setup
		try {
			// SetupManager is loaded by name, so this class does not depend on it at compile time.
			// setupAll is static, hence the null target. In this class, impl is assigned only by
			// setup() or by the fallback proxy below. If setupAll returns without calling setup(),
			// impl stays null and every service call throws NullPointerException.
			Class clazz = Class.forName("com.sap.sql.setup.SetupManager");
			Method method = clazz.getMethod("setupAll");
			method.invoke(null);
		}
		catch (final VirtualMachineError vme) {
			// Fatal JVM errors are rethrown rather than hidden behind the fallback proxy. An Error
			// thrown from a static initializer fails class initialization, so later uses of this
			// class get NoClassDefFoundError.
			throw vme;
		}
		catch (final ThreadDeath td) {
			// A stopped thread must terminate, so ThreadDeath is not swallowed here.
			throw td;
		}
		catch (final Throwable t) {
			// setup failed: every service call fails with an IllegalStateException
			final InvocationHandler handler = new InvocationHandler() {
				// The handler covers every proxied method, including toString, equals and
				// hashCode. The cause t is discarded, so the exception carries no reason for the
				// failure.
				public Object invoke(final Object proxy, final Method method, final Object[] args)
				throws Throwable {
					// IllegalStateException is unchecked, so the proxy can throw it from methods
					// that declare only SQLException or nothing at all.
					throw new IllegalStateException("Open SQL services not initialized!");
				}
			};
			// The proxy implements only OpenSQLPublicServicesSpi, so the cast always succeeds. A
			// later call to setup() can still replace this proxy.
			impl = (OpenSQLPublicServicesSpi) Proxy.newProxyInstance(OpenSQLPublicServices.class
					.getClassLoader(), new Class[] { OpenSQLPublicServicesSpi.class }, handler);
		}
	}

	/**
	 * Constructor for OpenSQLPublicServices.
	 */
	protected OpenSQLPublicServices() {
		// Every member is static. The protected constructor exists so that a subclass can call the
		// protected setup().
		super();
	}

	/**
	 * This method returns the current UTC time (Universal Coordinated Time) on the Database Server.
	 * This function is usually implemented by executing a database specific SQL statement.
	 * 
	 * @return the current UTC time on the Database Server
	 * 
	 * @throws SQLException
	 *             if executing the SQL statement fails
	 */
	public static Timestamp getUTCTimestamp(final Connection con) throws SQLException {
		// Each facade method passes its arguments unchanged to impl. This class does no null or
		// state checks, so failures come from the installed implementation or from the fallback
		// proxy.
		return OpenSQLPublicServices.impl.getUTCTimestamp(con);
	}

	/**
	 * Get a dictionary reader for this connection. If the catalog is given, the dictionary reader
	 * is set to catalog information.
	 * 
	 * @param con
	 *            The connection for which the dictionary reader is required
	 * 
	 * @throws SQLException
	 */
	public static DictionaryReader getDictionaryReader(final Connection con) throws SQLException {
		return OpenSQLPublicServices.impl.getDictionaryReader(con);
	}

	/**
	 * Get the SQL type used by the connection.
	 * 
	 * @param con
	 * 
	 * @throws SQLException
	 */
	public static int getSQLType(final Connection con) throws SQLException {
		return OpenSQLPublicServices.impl.getSQLType(con);
	}

	/**
	 * This method return the native meta data.
	 * 
	 * @param con
	 * 
	 * @throws SQLException
	 */
	public static DatabaseMetaData getNativeMetaData(final Connection con) throws SQLException {
		return OpenSQLPublicServices.impl.getNativeMetaData(con);
	}

	/**
	 * Creates a <code>Statement</code> object for sending SQL statements to the database. SQL
	 * statements without parameters are normally executed using <code>Statement</code> objects. If
	 * the same SQL statement is executed many times, it may be more efficient to use a
	 * <code>PreparedStatement</code> object.
	 * <P>
	 * Result sets created using the returned <code>Statement</code> data object will by default
	 * have forward-only data and will be read only, concurrency set to
	 * <code>TYPE_FORWARD_ONLY<code> and
	 * <code>CONCUR_READ_ONLY</code>.
	 * 
	 * @param con
	 * @return a new <code>Statement<code> object
	 * 
	 * @throws SQLException
	 *             if a database access error occurs
	 */
	public static Statement createNativeStatement(final Connection con) throws SQLException {
		return OpenSQLPublicServices.impl.createNativeStatement(con);
	}

	/**
	 * Creates a <code>Statement</code> object that will generate <code>ResultSet<code> objects
	 * with the given data ability and concurrency. SQL statements without parameters are normally
	 * executed using <code>Statement</code> objects. If the same SQL statement is executed many
	 * times, it may be more efficient to use a <code>PreparedStatement</code> object. This method
	 * is the same as the <code>createStatement</code> method above, but it allows the default
	 * result set data ability and result set concurrency type to be overridden.
	 * 
	 * @param con
	 * @param resultSetType
	 * @param resultSetConcurrency
	 * @return a new <code>Statement<code> object
	 * 
	 * @throws SQLException
	 *             if a database access error occurs
	 */
	public static Statement createNativeStatement(final Connection con, final int resultSetType,
			final int resultSetConcurrency) throws SQLException {
		return OpenSQLPublicServices.impl.createNativeStatement(con, resultSetType,
				resultSetConcurrency);
	}

	/**
	 * Creates a <code>PreparedStatement</code> object for sending parameterized SQL statements to
	 * the database. A SQL statement with or without IN parameters can be pre-compiled and stored in
	 * a <code>PreparedStatement</code> object. This object can then be used to efficiently execute
	 * this statement multiple times.
	 * <P>
	 * <B>Note:</B> This method is optimized for handling parametric SQL statements that benefit
	 * from precompilation. If the driver supports precompilation,
	 * the method <code>prepareStatement</code> will send the statement to the database for
	 * precompilation. Some drivers may not support precompilation. In this case,
	 * the statement may not be sent to the database until the
	 * <code>PreparedStatement</code> object is executed.
	 * This has no direct effect on users; however, it does affect which method
	 * throws certain SQLExceptions.
	 * <P>
	 * Result sets created using the returned <code>PreparedStatement</code> object will by default
	 * have forward-only data ability and will be read only, concurrency set to
	 * <code>TYPE_FORWARD_ONLY<code> and
	 * <code>CONCUR_READ_ONLY</code>.
	 * 
	 * @param con
	 * @param sql
	 *            an SQL statement that may contain one or more '?' IN parameter placeholders
	 * @return a new <code>PreparedStatement<code> object containing the pre-compiled statment
	 * 
	 * @throws SQLException
	 *             if a database access error occurs
	 */
	public static PreparedStatement prepareNativeStatement(final Connection con, final String sql)
	throws SQLException {
		return OpenSQLPublicServices.impl.prepareNativeStatement(con, sql);
	}

	/**
	 * Creates a <code>PreparedStatement</code> object that will generate <code>ResultSet<code>
	 * objects with the given d ability and concurrency. This method is the same as the
	 * <code>prepareStatement</code> method above, but it allows the default result set data
	 * ability and result set concurrency type to be overridden. A SQL statement with or without IN
	 * parameters can be pre-compiled and stored in a <code>PreparedStatement</code> object. This
	 * object can then be used to efficiently execute this statement multiple times.
	 * <P>
	 * <B>Note:</B> This method is optimized for handling parametric SQL statements that benefit
	 * from precompilation. If the driver supports precompilation,
	 * the method <code>prepareStatement</code> will send the statement to the database for
	 * precompilation. Some drivers may not support precompilation. In this case,
	 * the statement may not be sent to the database until the
	 * <code>PreparedStatement</code> object is executed.
	 * This has no direct effect on users; however, it does affect which method
	 * throws certain SQLExceptions.
	 * 
	 * @param con
	 * @param sql
	 *            an SQL statement that may contain one or more '?' IN parameter placeholders
	 * @param resultSetType
	 * @param resultSetConcurrency
	 * @return a new <code>PreparedStatement<code> object containing the pre-compiled SQL statement
	 * 
	 * @throws SQLException
	 *             if a database access error occurs
	 */
	public static PreparedStatement prepareNativeStatement(final Connection con, final String sql,
			final int resultSetType, final int resultSetConcurrency) throws SQLException {
		return OpenSQLPublicServices.impl.prepareNativeStatement(con, sql, resultSetType,
				resultSetConcurrency);
	}

	/**
	 * Creates a <code>CallableStatement</code> object for calling database stored procedures. The
	 * <code>CallableStatement<code> object provides
	 * methods for setting up its IN , OUT and INOUT parameters and methods for executing
	 * the calling of a stored procedure.
	 * <p>
	 * <B>Note:</B> This method is optimized for handling stored procedure call statements.
	 * Result sets created using the
	 * returned <code>CallableStatement<code> object will by default be read only,
	 * concurrency set to <code>CONCUR_READ_ONLY<code>
	 * 
	 * @param con
	 * @param sql
	 *            an SQL statement that may contain one or more '?' parameters
	 * @return a new <code>CallableStatement<code> object containing the pre-compiled SQL statement
	 * 
	 * @throws SQLException
	 *             if a database access error occurs
	 */
	public static CallableStatement prepareNativeCall(final Connection con, final String sql)
	throws SQLException {
		return OpenSQLPublicServices.impl.prepareNativeCall(con, sql);
	}

	/**
	 * Creates a <code>CallableStatement</code> object that will generate <code>ResultSet<code>
	 * objects with the
	 * given type and concurrency.
	 * This method is the same as the <code>prepareCall</code> above,
	 * but it allows the default result set type and concurrency to be overridden.
	 * 
	 * @param con
	 * @param sql
	 *            an SQL statement that may contain one or more '?' parameters
	 * @param resultSetType
	 * @param resultSetConcurrency
	 * @return a new <code>CallableStatement<code> object containing the pre-compiled SQL statement
	 * 
	 * @throws SQLException
	 *             if a database access error occurs
	 */
	public static CallableStatement prepareNativeCall(final Connection con, final String sql,
			final int resultSetType, final int resultSetConcurrency) throws SQLException {
		return OpenSQLPublicServices.impl.prepareNativeCall(con, sql, resultSetType,
				resultSetConcurrency);
	}

	/**
	 * Get the vendor ID for the given database product name.
	 * 
	 * @param dbName
	 *            The database product name of the database as known from the datadase meta data.
	 * @return The vendor ID as recognized by the Open SQL driver.
	 */
	public static int getVendorID(final String dbName) {
		// This method needs no connection. It maps a product name, such as the value from
		// DatabaseMetaData.getDatabaseProductName, to a vendor ID.
		return OpenSQLPublicServices.impl.getVendorID(dbName);
	}

	/**
	 * Get a vendor ID with respect to the given connection.
	 * 
	 * @param con
	 *            the connection to be checked
	 * @return vendorID
	 */
	public static int getVendorID(final Connection con) {
		return OpenSQLPublicServices.impl.getVendorID(con);
	}

	/**
	 * Get the vendor Name for the given vendorID.
	 * 
	 * @param vendorID
	 * @return VendorName The vendor name if available or an empty string otherwise.
	 */
	public static String getVendorName(final int vendorID) {
		return OpenSQLPublicServices.impl.getVendorName(vendorID);
	}

	/**
	 * Get the vendor Name for the current connection.
	 * 
	 * @param con
	 *            the connection to be checked
	 * @return VendorName The vendor name if available or an empty string otherwise.
	 * 
	 * @see OpenSQLPublicServices#getVendorName(int vendorID)
	 */
	public static String getVendorName(final Connection con) {
		return OpenSQLPublicServices.impl.getVendorName(con);
	}

	/**
	 * Get the vendor Names.
	 * 
	 * @return An array with vendor Names; index is the vendorID
	 */
	public static String[] getVendorNames() {
		return OpenSQLPublicServices.impl.getVendorNames();
	}

	/**
	 * Get the vendor Title for the given vendorID.
	 * 
	 * @param vendorID
	 * @return VendorTitle The vendor's title if available or an empty string otherwise.
	 */
	public static String getVendorTitle(final int vendorID) {
		return OpenSQLPublicServices.impl.getVendorTitle(vendorID);
	}

	/**
	 * Checks whether the given SQL error is transient, i.e. whether the failed operation may be
	 * repeated.
	 * 
	 * @param con
	 * @param e
	 * 
	 * @throws SQLException
	 */
	public static boolean isTransientSQLError(final Connection con, final SQLException e)
	throws SQLException {
		return OpenSQLPublicServices.impl.isTransientSQLError(con, e);
	}

	/**
	 * Get catalog reader for the given connection. If the catalog is given, the catalog reader is
	 * set to catalog information.
	 * 
	 * @param con
	 *            The connection for which the catalog reader is requried
	 * 
	 * @throws SQLException
	 */
	public static CatalogReader getCatalogReader(final Connection con) throws SQLException {
		return OpenSQLPublicServices.impl.getCatalogReader(con);
	}

	/**
	 * Returns a statement analyzer object usable for statement analysis.
	 * 
	 * @param con
	 * 
	 * @throws SQLException
	 * if something goes wrong while trying to get access to the underlying connection.
	 */
	public static PublicStatementAnalyzer getStatementAnalyzer(final Connection con)
	throws SQLException {
		return OpenSQLPublicServices.impl.getStatementAnalyzer(con);
	}

	/**
	 * The result is typed as Object. ConnectionContextFactory casts it to
	 * sqlj.runtime.ConnectionContext, so an implementation returning any other type fails there
	 * with ClassCastException.
	 */
	public static Object getSqljConnectionContext(final Connection con, final Object stmt)
	throws SQLException {
		return OpenSQLPublicServices.impl.getSqljConnectionContext(con, stmt);
	}

	/**
	 * The result is typed as Object. RTResultSetFactory casts it to RTResultSet, so the
	 * implementation must return that type or null.
	 */
	public static Object getRTResultSet(final ResultSet resultSet) {
		return OpenSQLPublicServices.impl.getRTResultSet(resultSet);
	}

	/**
	 * Set settings like useExecutionContextInBatch of SQLJ RT object.
	 * 
	 * @param connCtx
	 */
	public static void trySettingExecutionContextViaBatch(final Object connCtx) {
		OpenSQLPublicServices.impl.trySettingExecutionContextViaBatch(connCtx);
	}

	/**
	 * This replaces impl unconditionally, including the failing proxy installed by the static
	 * initializer. Passing null makes every later service call throw NullPointerException.
	 */
	protected static void setup(final OpenSQLPublicServicesSpi services) {
		OpenSQLPublicServices.impl = services;
	}

	/**
	 * Create a checker factory to perform additional statement checks (like the no-full-table-scan
	 * check).
	 * 
	 * @return the checker factory.
	 */
	public static CheckerFactory createCheckerFactory() {
		// No connection is involved. Whatever the factory checks comes entirely from the
		// implementation.
		return OpenSQLPublicServices.impl.createCheckerFactory();
	}

}
