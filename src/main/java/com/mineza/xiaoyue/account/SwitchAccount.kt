/*
 * Event holder whose isLogin flag defaults to true when no argument is given.
 */
package com.mineza.xiaoyue.account

class SwitchAccount(val isLogin: Boolean = true)
