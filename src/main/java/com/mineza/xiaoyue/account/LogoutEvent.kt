package com.mineza.xiaoyue.account

//用户注销
class LogoutEvent
