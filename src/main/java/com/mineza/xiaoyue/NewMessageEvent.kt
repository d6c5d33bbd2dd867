/*
 * Event object carrying a message count that defaults to zero.
 */
package com.mineza.xiaoyue

class NewMessageEvent(val count: Int = 0)
