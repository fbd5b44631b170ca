package com.sap.sql.check;

import com.sap.sql.jdbc.common.PublicStatementAnalyzerImpl;

import java.sql.SQLException;
import java.util.List;
import java.util.Locale;

/**
 * The no-full-table-scan check: a SELECT, UPDATE or DELETE that reads a table must have a WHERE
 * clause.
 */
public class NoFullTableScanChecker implements Checker {
	public void check(final String stmtTxt) throws SQLException {
		final List<String> tokens = PublicStatementAnalyzerImpl.tokenize(stmtTxt);
		final String verb = tokens.isEmpty() ? "" : tokens.get(0).toUpperCase(Locale.ROOT);
		if ((verb.equals("SELECT") || verb.equals("UPDATE") || verb.equals("DELETE"))
				&& !PublicStatementAnalyzerImpl.getTableNames(tokens).isEmpty()
				&& tokens.stream().noneMatch("WHERE"::equalsIgnoreCase)) {
			throw new SQLException("No-full-table-scan check failed, no WHERE clause: " + stmtTxt);
		}
	}
}
