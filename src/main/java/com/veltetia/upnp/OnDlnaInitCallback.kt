/*
 * Declares one no-argument, no-result callback that an implementer supplies.
 */
package com.veltetia.upnp

interface OnDlnaInitCallback {

    fun onDlnaInit()

}
