package com.mineza.xiaoyue.account

//用户登录
class LoginEvent
