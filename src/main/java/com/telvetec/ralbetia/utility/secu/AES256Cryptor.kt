/*
 * Encrypts and decrypts text with a passphrase. Both directions go through the private cipher
 * helper, which derives the key from the passphrase and salt, so decrypt rebuilds the same key
 * from the salt it reads back. Each encrypt draws a fresh salt and IV, so the same text encrypts
 * differently every time.
 */
package com.telvetec.ralbetia.utility.secu

import android.util.Base64
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.PBEKeySpec
import javax.crypto.spec.SecretKeySpec

/**
 * AES-256 (CBC, PKCS5 padding) with a key derived from the passphrase by PBKDF2 and a random salt.
 * The text it gives is Base64 of salt + IV + cipher text, so decrypt needs only the passphrase.
 */
object AES256Cryptor {
    private const val SALT_LENGTH = 16
    private const val IV_LENGTH = 16
    private const val ITERATIONS = 10000
    private const val KEY_BITS = 256

    fun encrypt(text: String, passphrase: String): String {
        val random = SecureRandom()
        val salt = ByteArray(SALT_LENGTH).also { random.nextBytes(it) }
        val iv = ByteArray(IV_LENGTH).also { random.nextBytes(it) }
        val cipher = cipher(Cipher.ENCRYPT_MODE, passphrase, salt, iv)
        // Layout is 16 salt bytes, 16 IV bytes, then cipher text. For example, 5 UTF-8 bytes pad
        // to one 16-byte block, giving 48 bytes in all and 64 Base64 characters.
        return Base64.encodeToString(salt + iv + cipher.doFinal(text.toByteArray(Charsets.UTF_8)), Base64.NO_WRAP)
    }

    fun decrypt(cipherText: String, passphrase: String): String {
        val data = Base64.decode(cipherText, Base64.NO_WRAP)
        val salt = data.copyOfRange(0, SALT_LENGTH)
        // These offsets must match encrypt's layout: bytes 0–16 are the salt, 16–32 the IV, and
        // the rest is cipher text.
        val iv = data.copyOfRange(SALT_LENGTH, SALT_LENGTH + IV_LENGTH)
        val cipher = cipher(Cipher.DECRYPT_MODE, passphrase, salt, iv)
        return String(cipher.doFinal(data.copyOfRange(SALT_LENGTH + IV_LENGTH, data.size)), Charsets.UTF_8)
    }

    private fun cipher(mode: Int, passphrase: String, salt: ByteArray, iv: ByteArray): Cipher {
        val spec = PBEKeySpec(passphrase.toCharArray(), salt, ITERATIONS, KEY_BITS)
        // Every encrypt or decrypt call runs the 10000 PBKDF2 rounds again, so each call pays the
        // derivation cost.
        val key = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).encoded
        return Cipher.getInstance("AES/CBC/PKCS5Padding").apply {
            init(mode, SecretKeySpec(key, "AES"), IvParameterSpec(iv))
        }
    }
}
