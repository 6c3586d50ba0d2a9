package com.evlarix.foodexpress.appManagers.helpers

import com.evlarix.foodexpress.common.AppConst
import java.security.MessageDigest

/**
 * Signature of the registration request: RegistrationUserModel sends
 * sha256(email + nickname + phone, ShaHelper.salt), and the server computes the same with its copy
 * of the salt.
 */
object ShaHelper {
    val salt: String = AppConst.REGISTRATION_HASH_SALT
}

/**
 * SHA-256 of the text followed by the salt, as 64 lower-case hex digits of its UTF-8 bytes.
 */
fun sha256(text: String, salt: String): String {
    // The salt is appended, not prepended; the server must join the parts in the same order.
    val digest = MessageDigest.getInstance("SHA-256").digest((text + salt).toByteArray(Charsets.UTF_8))
    // %02x keeps the leading zero and prints negative bytes as ff-style values, so the result is
    // always 64 characters; e.g. byte 10 gives "0a".
    return digest.joinToString("") { "%02x".format(it) }
}
