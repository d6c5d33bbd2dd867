/*
 * Event object holding a single flag, isRefresh, which defaults to true.
 */
package com.mineza.xiaoyue.mine

class ModifyUserInfoEvent(val isRefresh: Boolean = true)
