/*
 * Contract for a scanner: scan() starts scanning, quit() stops it.
 */
package com.mineza.xiaoyue.dlna.scan

interface Scan {

    /**
     * 扫描入口
     */
    fun scan()

    /**
     * 退出
     */
    fun quit()
}
