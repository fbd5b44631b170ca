package com.sap.sql.sqlj.common.runtime;

import com.sap.sql.catalog.CatalogReader;
import com.sap.sql.jdbc.common.PublicStatementAnalyzer;
import com.sap.sql.services.OpenSQLPublicServices;
import com.sap.sql.sqlj.runtime.ref.RuntimeRefErrors;

import java.sql.Connection;
import java.sql.SQLException;

import sqlj.runtime.ConnectionContext;

/**
 * Facade interface over
 * {@link com.sap.sql.jdbc.common.PublicStatementAnalyzer}
 */
public class StatementAnalyzer {
  public static Object preprepareStatement(final ConnectionContext cc, final String stmtTxt)
      throws SQLException {
    return preprepareStatement(cc, stmtTxt, null, 0, 0L);
  }

  public static Object preprepareStatement(final ConnectionContext cc, final String stmtTxt, final String profileName,
      final int lineNumber, final long generationTimeMillis) throws SQLException {
    // Reports a null context through the runtime error helper before cc.getConnection is called.
    if (cc == null) {
      RuntimeRefErrors.raise_NULL_CONN_CTX();
    }
    final Connection conn = cc.getConnection();
    final PublicStatementAnalyzer analyzer = OpenSQLPublicServices.getStatementAnalyzer(conn);
    // If the Open SQL setup failed, each lookup throws IllegalStateException.
    final CatalogReader reader = OpenSQLPublicServices.getCatalogReader(conn);
    return analyzer.preprepareStatement(stmtTxt, profileName, lineNumber, generationTimeMillis,
        reader);
  }
}
