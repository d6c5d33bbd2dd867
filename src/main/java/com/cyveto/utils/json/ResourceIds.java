/*
 * Groups fixed integer resource identifiers, with string IDs under Strings.
 */
package com.cyveto.utils.json;

/**
 * 资源ID常量
 */
public final class ResourceIds {
	public static final class Strings {
        public static final int app_name = 0x7f0c0025;
	}
}
