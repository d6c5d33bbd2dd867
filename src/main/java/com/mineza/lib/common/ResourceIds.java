/*
 * Re-exports generated R resource ids as plain constants; for now this is only the application
 * name string id.
 */
package com.mineza.lib.common;

import com.mineza.lib.R;

/**
 * <p/>
 *         <b>功能描述</b>： <code>ResourceIds</code> 用于管理R文件中的编码，方便使用。
 */
public final class ResourceIds {

    public static final class StringIds {
        /**
         * 应用名称
         */
        public static final int app_name = R.string.app_name;
    }

}
