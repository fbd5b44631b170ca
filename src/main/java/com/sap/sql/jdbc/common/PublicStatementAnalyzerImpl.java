package com.sap.sql.jdbc.common;

import com.sap.sql.catalog.CatalogReader;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A statement analyzer bound to a connection: it checks the tables a statement names against
 * the catalog, then prepares the statement on the connection.
 */
public class PublicStatementAnalyzerImpl implements PublicStatementAnalyzer {
	/** A string literal, a name or host variable, or any other single character. */
	private static final Pattern TOKEN = Pattern.compile("'[^']*'|:?[\\w$#.\"]+|\\S");

	private final Connection connection;

	/**
	 * @param connection the connection the statements are prepared on
	 */
	public PublicStatementAnalyzerImpl(final Connection connection) {
		this.connection = connection;
	}

	public Object preprepareStatement(final String stmtTxt, final String profileName,
			final int lineNumber, final long generationTimeMillis, final CatalogReader reader)
	throws SQLException {
		for (final String table : getTableNames(tokenize(stmtTxt))) {
			if (!reader.existsTable(table)) {
				throw new SQLException("Table " + table + " does not exist" + (profileName == null
						? "" : " (profile " + profileName + ", line " + lineNumber + ")"), "42S02");
			}
		}
		return connection.prepareStatement(stmtTxt);
	}

	/**
	 * Splits a statement into string literals, names, host variables and single characters.
	 *
	 * @param stmtTxt the statement text
	 * @return the tokens
	 */
	public static List<String> tokenize(final String stmtTxt) {
		final List<String> tokens = new ArrayList<String>();
		final Matcher matcher = TOKEN.matcher(stmtTxt);
		while (matcher.find()) {
			tokens.add(matcher.group());
		}
		return tokens;
	}

	/**
	 * Gets the tables a statement names: each name after FROM (each of a comma-separated list,
	 * aliases aside), JOIN, INTO and UPDATE. A host variable or a subquery is no table.
	 *
	 * @param tokens the tokens of the statement
	 * @return the table names
	 */
	public static List<String> getTableNames(final List<String> tokens) {
		final List<String> tables = new ArrayList<String>();
		for (int i = 0; i < tokens.size() - 1; i++) {
			final String keyword = tokens.get(i).toUpperCase(Locale.ROOT);
			final boolean from = keyword.equals("FROM");
			// UPDATE after FOR ends a cursor's query and names no table
			final boolean update = keyword.equals("UPDATE")
					&& (i == 0 || !"FOR".equalsIgnoreCase(tokens.get(i - 1)));
			if (!(from || update || keyword.equals("JOIN") || keyword.equals("INTO"))) {
				continue;
			}
			for (int j = i + 1; j < tokens.size() && isName(tokens.get(j)); j++) {
				tables.add(tokens.get(j));
				// an alias, with or without AS, may stand between a table and the next comma
				if (j + 1 < tokens.size() && "AS".equalsIgnoreCase(tokens.get(j + 1))) {
					j++;
				}
				if (j + 2 < tokens.size() && isName(tokens.get(j + 1)) && ",".equals(tokens.get(j + 2))) {
					j++;
				}
				if (!from || ++j >= tokens.size() || !",".equals(tokens.get(j))) {
					break;
				}
			}
		}
		return tables;
	}

	private static boolean isName(final String token) {
		return Character.isLetter(token.charAt(0)) || token.charAt(0) == '"';
	}
}
