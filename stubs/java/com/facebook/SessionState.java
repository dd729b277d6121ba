package com.facebook;

/** Stand-in for the Facebook SDK's session states (sign-in service, not served here). */
public enum SessionState {
	/**
	 * Only OPENED exists here; the SDK's enum has more states.
	 */
	OPENED
}
