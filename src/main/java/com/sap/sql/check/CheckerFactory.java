package com.sap.sql.check;

/**
 * Creates the checkers that perform additional statement checks.
 */
public interface CheckerFactory {
	/**
	 * Creates a checker that refuses statements reading a whole table.
	 *
	 * @return the no-full-table-scan checker
	 */
	Checker createNoFullTableScanChecker();
}
