/*
 * Holds one DlnaHttpServer on its default port. startServer creates it and only logs failures, and
 * stopServer stops it and clears the reference.
 */
package com.mineza.xiaoyue.local.dlna

import com.veltetia.util.Debug
import java.io.IOException
import java.net.UnknownHostException

object DlnaServerManager {

    private var server: DlnaHttpServer? = null

    fun startServer() {
        try {
            server = DlnaHttpServer(DlnaHttpServer.DEFAULT_PORT)
        } catch (ioe: UnknownHostException) {
            Debug.printStackTrace(ioe)
        } catch (ioe: IOException) {
            System.err.println(
                "Couldn't start server:\n" + ioe
            )
            Debug.printStackTrace(ioe)
        }
    }

    fun stopServer() {
        if (server != null) {
            server!!.stop()
        }
        server = null
    }
}
