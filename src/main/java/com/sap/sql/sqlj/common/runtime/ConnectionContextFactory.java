package com.sap.sql.sqlj.common.runtime;

import com.sap.sql.services.OpenSQLPublicServices;

import java.sql.SQLException;

import sqlj.runtime.ConnectionContext;

/**
 * This class is a static bridge from SQLJ runtime types to the untyped SQLJ methods of
 * OpenSQLPublicServices.
 */
public class ConnectionContextFactory {

	/**
	 * Get a <code>ConnectionContext</code> object carrying information of
	 * the provided connection context parameter and the given statement.
	 * The source, line and timestamp parameters are ignored.
	 *
	 * @param ctx
	 * @param stmt
	 * @param source
	 * @param line
	 * @param timestamp
	 * @return A <code>ConnectionContext</code> object containing the required
	 *         information.
	 */
	public static ConnectionContext createFakeContext(final ConnectionContext ctx, final Object stmt, final String source,
			final int line,
			final long timestamp) throws SQLException {
		// source, line and timestamp are accepted only for signature compatibility and are dropped
		// here.
		return ConnectionContextFactory.createFakeContext(ctx, stmt);
	}

	public static ConnectionContext createFakeContext(final ConnectionContext ctx, final Object stmt) throws SQLException {
		// A null ctx throws NullPointerException. A result that is not a ConnectionContext throws
		// ClassCastException.
		return (ConnectionContext) OpenSQLPublicServices.
			getSqljConnectionContext(ctx.getConnection(), stmt);
	}

	public static void trySettingExecutionContextViaBatch(final ConnectionContext connCtx) {
		// The context is handed over as a plain Object.
		OpenSQLPublicServices.trySettingExecutionContextViaBatch(connCtx);
	}
}
