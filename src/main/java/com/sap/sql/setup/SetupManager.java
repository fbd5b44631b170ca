package com.sap.sql.setup;

import com.sap.sql.services.OpenSQLPublicServices;
import com.sap.sql.services.OpenSQLPublicServicesImpl;

/**
 * Installs the implementation behind OpenSQLPublicServices; its static initializer calls
 * setupAll by name.
 */
public class SetupManager extends OpenSQLPublicServices {
	/**
	 * Installs the services implementation.
	 */
	public static void setupAll() {
		setup(new OpenSQLPublicServicesImpl());
	}
}
