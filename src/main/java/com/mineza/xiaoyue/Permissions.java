package com.mineza.xiaoyue;

public final class Permissions {
	public static final class PushPermissions {
		/**
		 * All three names start with com.mineza.xiaoyue, the APPLICATION_ID in BuildConfig.
		 */
		public final static String C2D_MESSAGE_PERMISSION = "com.mineza.xiaoyue.permission.C2D_MESSAGE";
		public final static String MIPUSH_RECEIVE_PERMISSION = "com.mineza.xiaoyue.permission.MIPUSH_RECEIVE";
		public final static String PUSH_MESSAGE_PERMISSION = "com.mineza.xiaoyue.push.permission.MESSAGE";
	}
}
