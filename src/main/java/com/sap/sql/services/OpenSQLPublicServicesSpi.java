package com.sap.sql.services;

import com.sap.sql.catalog.CatalogReader;
import com.sap.sql.catalog.DictionaryReader;
import com.sap.sql.check.CheckerFactory;
import com.sap.sql.jdbc.common.PublicStatementAnalyzer;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;

/**
 * This is the implementation contract behind the static facade OpenSQLPublicServices, which
 * forwards each of its public service methods here unchanged. Every method added here needs a
 * matching static method there to be reachable. An implementation is installed through the
 * protected OpenSQLPublicServices.setup. If the setup step fails, the facade uses a proxy of this
 * interface instead, and every method then throws IllegalStateException whatever it declares.
 * Vendor IDs returned here must use the values defined in com.sap.sql.jdbc.Constants and mirrored
 * in OpenSQLPublicServices. Otherwise callers that compare against those constants misclassify the
 * database.
 */
public interface OpenSQLPublicServicesSpi {
	/**
	 * This method returns the current UTC time (Universal Coordinated Time) on the Database Server.
	 * This function is usually implemented by executing a database specific SQL statement.
	 * 
	 * @return the current UTC time on the Database Server
	 * 
	 * @throws SQLException
	 *             if executing the SQL statement fails
	 */
	Timestamp getUTCTimestamp(Connection con) throws SQLException;

	/**
	 * Get a dictionary reader for this connection. If the catalog is given, the dictionary reader
	 * is set to catalog information.
	 * 
	 * @param con
	 *            The connection for which the dictionary reader is required
	 * 
	 * @throws SQLException
	 */
	DictionaryReader getDictionaryReader(Connection con) throws SQLException;

	/**
	 * Get the SQL type used by the connection.
	 * 
	 * @param con
	 * 
	 * @throws SQLException
	 */
	int getSQLType(Connection con) throws SQLException;

	/**
	 * This method return the native meta data.
	 * 
	 * @param con
	 * 
	 * @throws SQLException
	 */
	DatabaseMetaData getNativeMetaData(Connection con) throws SQLException;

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
	Statement createNativeStatement(Connection con) throws SQLException;

	/**
	 * Creates a <code>Statement</code> object that will generate <code>ResultSet<code> objects with
	 * the given data ability and concurrency. SQL statements without parameters are normally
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
	Statement createNativeStatement(Connection con, int resultSetType, int resultSetConcurrency)
	throws SQLException;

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
	PreparedStatement prepareNativeStatement(Connection con, String sql) throws SQLException;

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
	PreparedStatement prepareNativeStatement(Connection con, String sql, int resultSetType,
			int resultSetConcurrency) throws SQLException;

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
	CallableStatement prepareNativeCall(Connection con, String sql) throws SQLException;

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
	CallableStatement prepareNativeCall(Connection con, String sql, int resultSetType,
			int resultSetConcurrency) throws SQLException;

	/**
	 * Get the vendor ID for the given database product name.
	 * 
	 * @param dbName
	 *            The database product name of the database as known from the datadase meta data.
	 * @return The vendor ID as recognized by the Open SQL driver.
	 */
	int getVendorID(String dbName);

	/**
	 * Get a vendor ID with respect to the given connection.
	 * 
	 * @param con
	 *            the connection to be checked
	 * @return vendorID
	 */
	int getVendorID(Connection con);

	/**
	 * Get the vendor Name for the given vendorID.
	 * 
	 * @param vendorID
	 * @return VendorName The vendor name if available or an empty string otherwise.
	 */
	String getVendorName(int vendorID);

	/**
	 * Get the vendor Name for the current connection.
	 * 
	 * @param con
	 *            the connection to be checked
	 * @return VendorName The vendor name if available or an empty string otherwise.
	 * 
	 * @see OpenSQLPublicServices#getVendorName(int vendorID)
	 */
	String getVendorName(Connection con);

	/**
	 * Get the vendor Names.
	 * 
	 * @return An array with vendor Names; index is the vendorID
	 */
	String[] getVendorNames();

	/**
	 * Get the vendor Title for the given vendorID.
	 * 
	 * @param vendorID
	 * @return VendorTitle The vendor's title if available or an empty string otherwise.
	 */
	String getVendorTitle(int vendorID);

	/**
	 * Checks whether the given SQL error is transient, i.e. whether the failed operation may be
	 * repeated.
	 * 
	 * @param con
	 * @param e
	 * 
	 * @throws SQLException
	 */
	boolean isTransientSQLError(Connection con, SQLException e) throws SQLException;

	/**
	 * Get catalog reader for the given connection. If the catalog is given, the catalog reader is
	 * set to catalog information.
	 * 
	 * @param con
	 *            The connection for which the catalog reader is requried
	 * 
	 * @throws SQLException
	 */
	CatalogReader getCatalogReader(Connection con) throws SQLException;

	/**
	 * Returns a statement analyzer object usable for statement analysis.
	 * 
	 * @param con
	 * 
	 * @throws SQLException
	 * if something goes wrong while trying to get access to the underlying connection.
	 */
	PublicStatementAnalyzer getStatementAnalyzer(Connection con) throws SQLException;

	/**
	 * The return type is Object, but the result must be a sqlj.runtime.ConnectionContext, because
	 * ConnectionContextFactory casts it to one. stmt is passed through untyped from the caller.
	 */
	Object getSqljConnectionContext(Connection con, Object stmt) throws SQLException;

	/**
	 * The result must be a sqlj.runtime.profile.RTResultSet or null, because RTResultSetFactory
	 * casts it without checking.
	 */
	Object getRTResultSet(ResultSet resultSet);

	/**
	 * Set settings like useExecutionContextInBatch of SQLJ RT object.
	 * 
	 * @param connCtx
	 */
	void trySettingExecutionContextViaBatch(Object connCtx);

	/**
	 * Create a checker factory to perform additional statement checks (like the no-full-table-scan
	 * check).
	 * 
	 * @return the checker factory.
	 */
	CheckerFactory createCheckerFactory();
}
