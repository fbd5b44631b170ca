/*
 * Converts a JDBC result set to the SQLJ RTResultSet by casting what
 * OpenSQLPublicServices.getRTResultSet returns.
 */
package com.sap.sql.sqlj.common.runtime;

import com.sap.sql.services.OpenSQLPublicServices;

import java.sql.ResultSet;

import sqlj.runtime.profile.RTResultSet;

/**
 * Wrapper for {@link com.sap.sql.services.OpenSQLPublicServices} interface.
 *
 */
public class RTResultSetFactory {
	public static RTResultSet cast(final ResultSet rs) {
		return (RTResultSet) OpenSQLPublicServices.getRTResultSet(rs);
	}
}
