package com.lanveria.catur;

/**
 * Holds the app's custom permission name constants.
 */
public final class Manifest {

	public static final class permission {

		/**
		 * Permission to receive push notifications
		 */
		public static final String C2D_MESSAGE = "com.lanveria.catur.permission.C2D_MESSAGE";

	}

}
