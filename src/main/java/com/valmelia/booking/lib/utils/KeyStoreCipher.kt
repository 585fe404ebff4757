/*
 * Encrypts and decrypts strings with a per-install AES key that is kept on disk only in
 * RSA-wrapped form. Constructing the class loads that key. An RSA pair under alias cred_alias is
 * created in the Android keystore when absent. A random AES key is generated once and stored in
 * the private KeyPreference file, encrypted with the pair's public key and Base64-encoded. Every
 * load decrypts it with the private key. encrypt and decrypt use only the AES key and exchange
 * Base64 text, so stored values stay readable only while both the saved key and the keystore entry
 * survive.
 */
package com.valmelia.booking.lib.utils

import android.content.Context
import android.security.KeyPairGeneratorSpec
import android.util.Base64
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.math.BigInteger
import java.security.Key
import java.security.KeyPairGenerator
import java.security.KeyStore
import java.security.SecureRandom
import java.util.Calendar
import javax.crypto.Cipher
import javax.crypto.CipherInputStream
import javax.crypto.CipherOutputStream
import javax.crypto.spec.SecretKeySpec
import javax.security.auth.x500.X500Principal

/**
 * Encryption class which uses Android's KeyStore as a placeholder
 *
 * for secret key. During initialization it will generate secret key
 *
 * during first run or will use secret key which was generated in
 * previous runs. Secret key will be save in [SharedPreferences].
 */
class KeyStoreCipher(private val context: Context) {
    /**
     * Computed in the constructor, so keystore or preference failures throw from construction; it
     * uses only context and the companion keyStore, which are ready by then.
     */
    private val secretKey: Key = loadSecretKey()

    companion object {
        // One keystore handle for all instances; load(null) is required before aliases or entries
        // can be read, and AndroidKeyStore takes no stream.
        private val keyStore = KeyStore.getInstance("AndroidKeyStore").apply { load(null) }
    }

    /**
     * Generate RSA public/private key pair, as needed, for storage
     * in the Android keystore and store them using the provided context
     */
    @Throws(Exception::class)
    private fun createCredentialKey(credentialName: String) {
        // Set the validity dates explicitly to 20 years.
        val start = Calendar.getInstance()
        val keyExpirationTime = Calendar.getInstance().apply {
            add(Calendar.YEAR, 20)
        }

        val keyPairGenerator: KeyPairGenerator = KeyPairGenerator
                .getInstance("RSA", "AndroidKeyStore")
        val spec = KeyPairGeneratorSpec.Builder(context)
                .setAlias(credentialName)
                .setSubject(X500Principal("CN=$credentialName"))
                .setSerialNumber(BigInteger.ONE)
                .setStartDate(start.getTime())
                .setEndDate(keyExpirationTime.getTime())
                .build()
        keyPairGenerator.initialize(spec)
        // The pair is saved in the keystore under the alias as a side effect; the returned pair is
        // not kept because getPrivateKeyEntry reads it back.
        keyPairGenerator.generateKeyPair()
    }

    /**
     * Generate secret key and save it in [SharedPreferences]
     */
    private fun generateAndStoreSecretKey() {
        val prefs = context.getSharedPreferences("KeyPreference", Context.MODE_PRIVATE)

        // Check for existing secret key entry and create a secret key if needed
        var secretKeyBase64 = prefs.getString("secretKey", null)

        if (secretKeyBase64 == null) {
            // Sixteen random bytes make an AES-128 key; it is written only in RSA-encrypted form,
            // never in the clear.
            val secretKey = ByteArray(16)
            val rand = SecureRandom()
            rand.nextBytes(secretKey)
            val encryptedSecretKey = encryptWithRsa(secretKey)
            secretKeyBase64 = Base64.encodeToString(encryptedSecretKey, Base64.DEFAULT)

            val editor = prefs.edit()
            editor.putString("secretKey", secretKeyBase64)
            // commit writes synchronously before returning, unlike apply.
            editor.commit()
        }
    }

    /**
     * Retrieve private key from the key entry created in the createCredentialKey function,
     * if none exist, then the key will be created
     */
    @Throws(Exception::class)
    private fun getPrivateKeyEntry(): KeyStore.PrivateKeyEntry {
        // The RSA pair is created lazily, on the first encrypt or decrypt of the AES key.
        if (!keyStore.containsAlias("cred_alias")) {
            createCredentialKey("cred_alias")
        }
        val entry = keyStore.getEntry("cred_alias", null)
        return entry as KeyStore.PrivateKeyEntry
    }

    private fun loadSecretKey(): Key {
        val prefs = context.getSharedPreferences("KeyPreference", Context.MODE_PRIVATE)
        // Check for existing secret key entry and create a secret key if needed
        var secretKeyBase64 = prefs.getString("secretKey", null)

        // Regardless if previously existing or newly generated, retrieve and decrypt the secret key
        if (secretKeyBase64 == null) {
            generateAndStoreSecretKey()
            // Re-read because generateAndStoreSecretKey writes the value but does not return it.
            secretKeyBase64 = prefs.getString("secretKey", null)
        }

        // DEFAULT Base64 output contains line breaks, which decode accepts.
        val encryptedKey = Base64.decode(secretKeyBase64, Base64.DEFAULT)
        val secretKeyBytes = decryptWithRsa(encryptedKey)
        return SecretKeySpec(secretKeyBytes, "AES")
    }

    /**
     * Function that will decrypt data using the private key from the Android keystore
     */
    @Throws(Exception::class)
    private fun decryptWithRsa(encrypted: ByteArray): ByteArray {
        val privateKeyEntry = getPrivateKeyEntry()

        val output = Cipher.getInstance("RSA/ECB/PKCS1Padding")
        output.init(Cipher.DECRYPT_MODE, privateKeyEntry.getPrivateKey())
        val cipherInputStream = CipherInputStream(ByteArrayInputStream(encrypted), output)
        val values = ArrayList<Byte>()
        // Reads the decrypted stream one byte at a time until -1; read returns 0 to 255, and
        // toByte restores the signed byte value.
        var nextByte = cipherInputStream.read()
        while (nextByte != -1) {
            values.add(nextByte.toByte())
            nextByte = cipherInputStream.read()
        }

        val bytes = ByteArray(values.size)
        values.indices.forEach { bytes[it] = values[it] }

        return bytes
    }

    /**
     * Function that will encrypt data using the public key from the Android keystore
     */
    @Throws(Exception::class)
    private fun encryptWithRsa(input: ByteArray): ByteArray {
        val privateKeyEntry = getPrivateKeyEntry()

        val input2 = Cipher.getInstance("RSA/ECB/PKCS1Padding")
        input2.init(Cipher.ENCRYPT_MODE, privateKeyEntry.getCertificate().getPublicKey())

        val outputStream = ByteArrayOutputStream()
        val cipherOutputStream = CipherOutputStream(outputStream, input2)
        cipherOutputStream.write(input)
        // close is what finishes the cipher and flushes the RSA output; reading the buffer before
        // it would give no ciphertext.
        cipherOutputStream.close()

        return outputStream.toByteArray()
    }

    fun decrypt(encrypted: String): String {
        // Reverses encrypt: Base64 decode, AES decrypt with the same key and PKCS7 padding, then
        // UTF-8 decode; malformed input throws.
        val c = Cipher.getInstance("AES/ECB/PKCS7Padding", "BC")
        c.init(Cipher.DECRYPT_MODE, secretKey)
        val utf8EncryptedData = c.doFinal(Base64.decode(encrypted.toByteArray(charset("utf-8")), Base64.DEFAULT))
        return String(utf8EncryptedData, charset("utf-8"))
    }

    fun encrypt(cred: String): String {
        val c = Cipher.getInstance("AES/ECB/PKCS7Padding", "BC")
        c.init(Cipher.ENCRYPT_MODE, secretKey)
        // PKCS7 pads to whole 16-byte blocks: a 3-byte string gives 16 bytes and 24 Base64
        // characters, and a 16-byte string gives 32 bytes.
        val encryptedVal = c.doFinal(cred.toByteArray(charset("utf-8")))
        return Base64.encodeToString(encryptedVal, Base64.DEFAULT)
    }
}
