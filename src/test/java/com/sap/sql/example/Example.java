/*
 * Walks the services facade end to end on an in-memory Java DB. It creates and fills a city table,
 * prints vendor facts and the server time, and reads through a native statement, an SQLJ result
 * set and a pre-prepared statement. It then provokes a duplicate key to show how that error is
 * classified.
 */
package com.sap.sql.example;

import com.sap.sql.services.OpenSQLPublicServices;
import com.sap.sql.sqlj.common.runtime.RTResultSetFactory;
import com.sap.sql.sqlj.common.runtime.StatementAnalyzer;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import sqlj.runtime.profile.RTResultSet;
import sqlj.runtime.ref.DefaultContext;

/**
 * Runs the services on a Java DB in memory and prints what they give.
 */
public class Example {
	/**
	 * @param args not used
	 */
	public static void main(final String[] args) throws SQLException {
		// create=true builds the in-memory database on first connect; the Java DB vendor it
		// reports is what lets getUTCTimestamp succeed below.
		final Connection con = DriverManager.getConnection("jdbc:derby:memory:example;create=true");
		con.createStatement().executeUpdate("CREATE TABLE city (id INT PRIMARY KEY, name VARCHAR(40))");
		final PreparedStatement insert = con.prepareStatement("INSERT INTO city VALUES (?, ?)");
		insert(insert, 1, "Lisbon");
		insert(insert, 2, "Porto");
		final int vendorID = OpenSQLPublicServices.getVendorID(con);
		System.out.println("vendor: " + vendorID + " " + OpenSQLPublicServices.getVendorName(con)
				+ " (" + OpenSQLPublicServices.getVendorTitle(vendorID) + ")");
		System.out.println("SQL type: " + OpenSQLPublicServices.getSQLType(con));
		System.out.println("server UTC time: " + OpenSQLPublicServices.getUTCTimestamp(con));
		final PreparedStatement query = OpenSQLPublicServices.prepareNativeStatement(con,
				"SELECT id, name FROM city WHERE id >= ? ORDER BY id");
		query.setInt(1, 1);
		final ResultSet rs = query.executeQuery();
		while (rs.next()) {
			System.out.println("native statement: " + rs.getInt(1) + " " + rs.getString(2));
		}
		// Rebinding the bound to 2 leaves only Porto for the second read.
		query.setInt(1, 2);
		final RTResultSet rtrs = RTResultSetFactory.cast(query.executeQuery());
		while (rtrs.next()) {
			System.out.println("SQLJ result set: " + rtrs.getIntWrapper(1) + " " + rtrs.getString(2));
		}
		// The result is cast to PreparedStatement and returns the names in descending order, Porto
		// then Lisbon.
		final PreparedStatement preprepared = (PreparedStatement) StatementAnalyzer.preprepareStatement(
				new DefaultContext(con), "SELECT name FROM city ORDER BY name DESC");
		final ResultSet names = preprepared.executeQuery();
		while (names.next()) {
			System.out.println("pre-prepared: " + names.getString(1));
		}
		try {
			// Id 1 already exists, so the primary key raises SQLState 23505; that is a duplicate
			// key, neither deadlock nor lost connection, so false is printed.
			insert(insert, 1, "Braga");
		}
		catch (final SQLException e) {
			System.out.println("duplicate key (" + e.getSQLState() + ") transient: "
					+ OpenSQLPublicServices.isTransientSQLError(con, e));
		}
		con.close();
	}

	/**
	 * Reuses one prepared insert; each call rebinds both parameters before executing.
	 */
	private static void insert(final PreparedStatement insert, final int id, final String name)
	throws SQLException {
		insert.setInt(1, id);
		insert.setString(2, name);
		insert.executeUpdate();
	}
}
