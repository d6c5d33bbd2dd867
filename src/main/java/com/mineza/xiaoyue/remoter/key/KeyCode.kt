/*
 * Fixed integer codes, one per remote button name, of the kind KeyJson.keyJson writes into its
 * keycode fields.
 */
package com.mineza.xiaoyue.remoter.key

object KeyCode {

    const val POWER = 99
    const val UP = 101
    const val DOWN = 103
    const val LEFT = 102
    const val RIGHT = 104
    const val OK = 100
    const val BACK = 107
    const val HOME = 106
    const val MENU = 108
    const val VOLUME_UP = 111
    const val VOLUME_DOWN = 112
    const val BIU = 109
}
