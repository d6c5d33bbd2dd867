/*
 * Mutable holder of a token and related user fields, all nullable and all null after the
 * no-argument constructor.
 */
package com.mineza.xiaoyue.common.model

class TokenBean {
    var token: String? = null
    var userid: String? = null
    var username: String? = null
    var st: String? = null
    var uuid: String? = null
    var st_expire: String? = null

    constructor()

    /**
     * Sets only four fields; username and st_expire stay null.
     */
    constructor(token: String?, userid: String?, st: String?, uuid: String?) {
        this.token = token
        this.userid = userid
        this.st = st
        this.uuid = uuid
    }

    /**
     * Prints only token, userid and username, so st, uuid and st_expire are left out.
     */
    override fun toString(): String {
        return "TokenBean(token=$token, userid=$userid, username=$username)"
    }


}
