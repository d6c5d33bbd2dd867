/*
 * Encrypts a password with a fixed RSA public key and returns the ciphertext as Base64 with no
 * line wrapping, or null when encryption fails.
 */
package com.mineza.xiaoyue.common.utils

import com.mineza.security.CodecUtils
import com.mineza.security.RsaUtils

object RsaEncryptor {

    private val publicKey: String
        get() {
            return ("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC9BifUHAURepPQ0wjwjVqZYqml\n"
                    + "ttClYPCDKC48vyExqm0CeZYYLFPxIPnf/ofAbHiit/krg4NwD9V+fw/ATWUIIukw\n"
                    + "SPLRv8boCu7HpV8pH4glMgjdXtdCqmrkWIxGKAicU5Xf/9YpLLoWUb0/z9zlcqIu\n"
                    + "OOBr4l6gOtAeA/Nc/wIDAQAB\n")
        }

    /**
     * toByteArray encodes the password as UTF-8. Any exception is printed and the method returns
     * null, so callers must handle a null result.
     */
    fun encrypt(password: String): String? {
        try {
            val enPassWordByte = RsaUtils.encryptWithPublicKey(password.toByteArray(), publicKey)
            return CodecUtils.base64EncodeNoWrap(enPassWordByte)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return null
    }
}
