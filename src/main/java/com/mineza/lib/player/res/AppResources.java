/*
 * Declares a single integer string constant, app_name, inside a nested holder class.
 */
package com.mineza.lib.player.res;

public final class AppResources {
	public static final class StringResources {
		public final static int app_name = 2131492901;
	}
}
