/*
 * Serves local media files over HTTP to TVs. The constructor binds the port, records the bound
 * port in the shared currentPort and starts a daemon accept thread. Each accepted socket goes to a
 * thread pool, where serve parses one request and respondFile maps its path through
 * DlnaNames.decodeName to a MediaCache key, then streams the file either whole or as a single byte
 * range. Every response closes the connection, and getBaseUrl builds URLs from the most recently
 * bound port.
 */
package com.mineza.xiaoyue.local.dlna

import android.content.Context
import android.webkit.MimeTypeMap
import com.veltetia.util.Debug
import com.mineza.xiaoyue.local.MediaCache
import java.io.BufferedInputStream
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.io.RandomAccessFile
import java.net.ServerSocket
import java.net.Socket
import java.util.Locale
import java.util.concurrent.Executors

/**
 * 本机文件服务：电视按投屏地址（getBaseUrl + LocalFile.uri）来取媒体文件。
 * 路径（去掉开头的 "/" 并解码）即 MediaCache 的键；支持 GET、HEAD 和 Range。
 * 构造即开始监听。
 */
class DlnaHttpServer @Throws(IOException::class) constructor(port: Int) {

    /**
     * Bound in the field initializer, so the constructor throws IOException when the port is
     * taken; passing 0 lets the system pick a port, which currentPort then records.
     */
    private val serverSocket = ServerSocket(port)
    /**
     * Each connection runs on a pool thread, reused when one is idle and created otherwise, so one
     * slow transfer does not hold up the others.
     */
    private val executor = Executors.newCachedThreadPool()

    init {
        currentPort = serverSocket.localPort
        val thread = Thread({ acceptLoop() }, "DlnaHttpServer")
        thread.isDaemon = true
        thread.start()
        Debug.out("DlnaHttpServer: 监听端口 $currentPort")
    }

    /**
     * Closing the socket makes the blocked accept throw; acceptLoop then sees isClosed and ends
     * without logging, and shutdownNow interrupts the workers that are still serving.
     */
    fun stop() {
        try {
            serverSocket.close()
        } catch (e: IOException) {
            Debug.printStackTrace(e)
        }
        executor.shutdownNow()
    }

    private fun acceptLoop() {
        while (!serverSocket.isClosed) {
            try {
                val socket = serverSocket.accept()
                executor.execute { serve(socket) }
            } catch (e: IOException) {
                if (!serverSocket.isClosed) Debug.printStackTrace(e)
            }
        }
    }

    private fun serve(socket: Socket) {
        // use closes the socket after a single request, which matches the Connection: close header
        // that every response carries.
        socket.use {
            try {
                val input = BufferedInputStream(it.getInputStream())
                val requestLine = readLine(input) ?: return
                val headers = HashMap<String, String>()
                while (true) {
                    val line = readLine(input) ?: break
                    if (line.isEmpty()) break
                    val colon = line.indexOf(':')
                    // Names are lowercased so the "range" lookup matches any case. Lines with no
                    // colon or a leading colon are skipped, and a repeated header keeps its last
                    // value.
                    if (colon > 0) headers[line.substring(0, colon).trim().toLowerCase(Locale.ROOT)] = line.substring(colon + 1).trim()
                }
                val parts = requestLine.split(" ")
                val out = it.getOutputStream()
                if (parts.size < 2 || (parts[0] != "GET" && parts[0] != "HEAD")) {
                    respond(out, "405 Method Not Allowed", emptyMap())
                    return
                }
                respondFile(out, parts[0] == "HEAD", parts[1], headers["range"])
            } catch (e: IOException) {
                Debug.out("DlnaHttpServer: $e")
            }
        }
    }

    private fun respondFile(out: OutputStream, head: Boolean, target: String, range: String?) {
        // Example: "/My%20Song.mp3?t=1" loses the query and the leading slash, then decodes to the
        // key "My Song.mp3".
        val key = DlnaNames.decodeName(target.substringBefore('?').removePrefix("/"))
        val path = MediaCache.instance.get(key)
        val file = if (path != null) File(path) else null
        Debug.out("DlnaHttpServer: $target ---> $path")
        if (file == null || !file.isFile) {
            respond(out, "404 Not Found", emptyMap())
            return
        }
        val length = file.length()
        var start = 0L
        var end = length - 1
        var status = "200 OK"
        if (range != null && range.startsWith("bytes=")) {
            // Only the first range of a list is used: "bytes=0-99,200-299" serves bytes 0 to 99.
            val spec = range.removePrefix("bytes=").substringBefore(',').trim()
            val from = spec.substringBefore('-').trim()
            val to = spec.substringAfter('-', "").trim()
            try {
                if (from.isEmpty()) {
                    // Suffix range: for a length of 1000, "bytes=-300" gives 700 to 999, and
                    // "bytes=-5000" is clamped to start at 0.
                    start = maxOf(0L, length - to.toLong())
                } else {
                    start = from.toLong()
                    // An open end keeps length - 1, and "bytes=200-5000" on a 1000-byte file
                    // becomes 200 to 999.
                    if (to.isNotEmpty()) end = minOf(to.toLong(), length - 1)
                }
            } catch (e: NumberFormatException) {
                // A number that does not parse, including the empty one in "bytes=-", forces the
                // 416 below.
                start = length
            }
            // "bytes=600-100" also fails here. A Range header without the bytes= prefix was
            // skipped above and gets the whole file with 200.
            if (start >= length || start > end) {
                respond(out, "416 Range Not Satisfiable", mapOf("Content-Range" to "bytes */$length"))
                return
            }
            status = "206 Partial Content"
        }
        val headers = linkedMapOf(
                "Content-Type" to mimeType(file),
                "Content-Length" to (end - start + 1).toString(),
                "Accept-Ranges" to "bytes")
        if (status.startsWith("206")) headers["Content-Range"] = "bytes $start-$end/$length"
        respond(out, status, headers)
        // HEAD receives the same status and headers, including the real Content-Length, but no
        // body.
        if (head) return
        RandomAccessFile(file, "r").use { raf ->
            raf.seek(start)
            val buffer = ByteArray(64 * 1024)
            var left = end - start + 1
            while (left > 0) {
                // Reads at most 64 KiB at a time; a read returning -1 ends the copy early if the
                // file has shrunk.
                val n = raf.read(buffer, 0, minOf(buffer.size.toLong(), left).toInt())
                if (n <= 0) break
                out.write(buffer, 0, n)
                left -= n
            }
        }
        out.flush()
    }

    private fun respond(out: OutputStream, status: String, headers: Map<String, String>) {
        val sb = StringBuilder("HTTP/1.1 ").append(status).append("\r\n")
        headers.forEach { (k, v) -> sb.append(k).append(": ").append(v).append("\r\n") }
        // 404, 405 and 416 responses carry no body, so this declares a length of 0 and the client
        // need not wait for one.
        if (!headers.containsKey("Content-Length")) sb.append("Content-Length: 0\r\n")
        sb.append("Connection: close\r\n\r\n")
        out.write(sb.toString().toByteArray(Charsets.UTF_8))
        out.flush()
    }

    private fun readLine(input: InputStream): String? {
        val sb = StringBuilder()
        while (true) {
            val c = input.read()
            if (c == -1) return if (sb.isEmpty()) null else sb.toString()
            if (c == '\n'.toInt()) return sb.toString().trimEnd('\r')
            sb.append(c.toChar())
        }
    }

    private fun mimeType(file: File): String {
        val ext = file.extension.toLowerCase(Locale.ROOT)
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext) ?: "application/octet-stream"
    }

    companion object {
        const val DEFAULT_PORT = 38520

        /** 正在监听的端口 */
        @Volatile
        private var currentPort = DEFAULT_PORT

        /** http://<手机WiFi地址>:<端口>，末尾无 "/" */
        @JvmStatic
        fun getBaseUrl(context: Context): String =
                "http://" + WifiAddressHelper.getWifiIpAddress(context).hostAddress + ":" + currentPort

        /** 投屏 id：媒体类别 + 媒体库 id，如 "video_12" */
        @JvmStatic
        fun generateId(cls: Class<*>, mediaStoreId: String): String =
                cls.simpleName.removeSuffix("Item").toLowerCase(Locale.ROOT) + "_" + mediaStoreId
    }
}
