/*
 * Decrypts Base64 text laid out as a 16-byte IV followed by AES/CBC/PKCS5 ciphertext, using a
 * 128-bit key that deriveKey builds with PBKDF2 and keeps in keyCache. decrypt never throws: it
 * logs any failure and returns its input unchanged.
 */
package app.crypto

import android.util.Base64
import android.util.Log
import java.nio.charset.StandardCharsets
import java.util.concurrent.ConcurrentHashMap
import javax.crypto.Cipher
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.PBEKeySpec
import javax.crypto.spec.SecretKeySpec

object ValueDecryptor {

    // 解密：AES/CBC/PKCS5Padding
    // 前16字节为IV，其余为密文，解密时分离
    // 格式：Base64( IV(16字节) + 密文 )
    fun decrypt(encryptedValue: String, key: String, salt: String): String {
        return try {
            // Empty input is returned without decoding or deriving a key.
            if (encryptedValue.isEmpty()) return encryptedValue

            // 1. Base64解码
            val decodedData = Base64.decode(encryptedValue, Base64.DEFAULT)

            // 2. 分离IV和密文（前16字节为IV，其余为密文）
            val iv = ByteArray(16)
            // Fewer than 16 decoded bytes make arraycopy throw, so the catch returns the input.
            System.arraycopy(decodedData, 0, iv, 0, 16)

            // With 48 decoded bytes, bytes 16 to 47 become a 32-byte ciphertext.
            val ciphertext = ByteArray(decodedData.size - 16)
            System.arraycopy(decodedData, 16, ciphertext, 0, ciphertext.size)

            // 3. 派生密钥（PBKDF2）
            val derivedKey = deriveKey(key, salt)

            // 4. AES解密
            val ivSpec = IvParameterSpec(iv)
            val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
            val secretKeySpec = SecretKeySpec(derivedKey, "AES")
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, ivSpec)

            val decryptedData = cipher.doFinal(ciphertext)
            String(decryptedData, StandardCharsets.UTF_8)
        } catch (e: Exception) {
            Log.e("HuaCrypto", "decrypt failed", e)
            encryptedValue
        }
    }

    // 密钥派生缓存（避免重复计算PBKDF2）
    val keyCache = ConcurrentHashMap<String, ByteArray>()

    // 密钥派生逻辑（PBKDF2）
    fun deriveKey(password: String, salt: String): ByteArray {
        // Password and salt joined by a colon key the cache, so each pair's derived key is reused
        // after the first derivation.
        val cacheKey = "$password:$salt"
        // 先查缓存，命中直接返回
        keyCache[cacheKey]?.let { return it }

        val factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
        val spec = PBEKeySpec(
            password.toCharArray(),
            salt.toByteArray(StandardCharsets.UTF_8),
            512,   // iterations
            128    // key length bits
        )
        // A 128-bit length gives a 16-byte key, so the cipher runs as AES-128.
        val key = factory.generateSecret(spec).encoded

        // 存入缓存
        keyCache[cacheKey] = key

        return key
    }
}
