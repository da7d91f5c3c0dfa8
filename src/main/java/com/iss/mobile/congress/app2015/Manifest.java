/*
 * Holds custom permission names, each prefixed with the app package, for code that checks or
 * requests them.
 */
package com.iss.mobile.congress.app2015;

/** Custom permissions declared by this application */
public final class Manifest {

	public static final class permission {

		public static final String RECEIVE_NOTIFICATIONS = "com.iss.mobile.congress.app2015.RECEIVE_NOTIFICATIONS";
		public static final String SEND_NOTIFICATIONS = "com.iss.mobile.congress.app2015.SEND_NOTIFICATIONS";
		public static final String C2D_MESSAGE = "com.iss.mobile.congress.app2015.permission.C2D_MESSAGE";
	}
}
