/*
 * Builds networking and storage objects from a LazyStoreProvider's state, choosing one by kind
 * when invoked. Kind 0 makes an OkHttpClient that attaches the bearer token through
 * AuthInterceptor and refreshes it through TokenAuthenticator. Kind 1 puts manager.lazyApiClient
 * into a Retrofit with manager.json as the converter, and kind 2 creates BackendService from
 * manager.lazyRetrofit. Any other kind builds encrypted preferences: it checks an AES-GCM key spec
 * and creates that master key if it is absent. It then registers key managers and loads one keyset
 * for names and one for values, all in backend_auth_secure.
 */
package app.auth

import crypto.AeadCipher
import crypto.DeterministicCipher
import crypto.KeyRegistry
import crypto.TemplateLookup
import daead.DaeadConfig
import daead.DaeadManagers
import function.ClickAction
import keyproto.DeterministicKey
import keyset.KeysetManager
import keysetstore.KeysetBuilder
import keytype.KeyTypeConfig
import keytype.KeyTypeEntry
import keytype.PrimitiveEntry
import restriction.RestrictedMode
import secureprefs.KeyGenLock
import secureprefs.SecurePreferences

import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties

import com.zalleren.android.platform.network.BackendService
import com.jakewharton.retrofit2.converter.kotlinx.serialization.asConverterFactory
import com.umeng.analytics.pro.A_2

import java.security.GeneralSecurityException
import java.security.KeyStore
import java.security.ProviderException
import java.util.Arrays

import javax.crypto.KeyGenerator

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit

/**
 * kind selects what invoke builds: 0, 1 and 2 give the HTTP objects, and every other value gives
 * the encrypted preferences.
 */
class ServiceFactory(val manager: LazyStoreProvider, val kind: Int) : ClickAction {
    override fun invoke(): Any {
        when (kind) {
            0 -> {
                // okHttpClient
                val builder = OkHttpClient.Builder()
                    .addInterceptor(AuthInterceptor(manager))
                    .authenticator(TokenAuthenticator(manager))

                // Level NONE logs nothing; redactHeader masks the Authorization value if the level
                // is ever raised.
                val logging = HttpLoggingInterceptor()
                logging.level = HttpLoggingInterceptor.Level.NONE
                logging.redactHeader("Authorization")

                // Because it is added after AuthInterceptor, it sees requests that already carry
                // the Authorization header.
                builder.addInterceptor(logging)

                // OkHttp calls the TokenAuthenticator set above on 401 responses and retries with
                // the request it returns.
                return builder.build()
            }
            // manager.lazyApiClient must yield an OkHttpClient, otherwise the cast throws
            // ClassCastException.
            1 -> {
                // retrofit
                return Retrofit.Builder()
                    .baseUrl("https://static.service.example")
                    .client(manager.lazyApiClient.value as OkHttpClient)
                    .addConverterFactory(
                        manager.json.asConverterFactory(
                            "application/json".toMediaType()
                        )
                    )
                    .build()
            }
            // The same cast rule applies: manager.lazyRetrofit must hold a Retrofit.
            2 -> {
                // backendService
                return (manager.lazyRetrofit.value as Retrofit).create(BackendService::class.java)
            }
        }

        // sharedPrefs: encrypted preferences backed by an AndroidKeyStore master key
        manager.context.applicationContext

        // Master key spec: 256-bit AES for GCM without padding, for encryption and decryption; the
        // keyset URIs below point at its alias.
        val spec = KeyGenParameterSpec.Builder(
            "_androidx_security_master_key_",
            KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT
        )
            .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
            .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
            .setKeySize(256)
            .build()
        if (spec == null) {
            throw NullPointerException("KeyGenParameterSpec was null after build() check")
        }
        // The exists-check and key generation both run while holding this shared lock, so two
        // callers cannot both create the key.
        val keyLock = KeyGenLock.lock
        if (spec.keySize != 256) {
            throw IllegalArgumentException("invalid key size, want 256 bits got " + spec.keySize + " bits")
        }
        if (!Arrays.equals(spec.blockModes, arrayOf("GCM"))) {
            throw IllegalArgumentException("invalid block mode, want GCM got " + Arrays.toString(spec.blockModes))
        }
        // PURPOSE_ENCRYPT is 1 and PURPOSE_DECRYPT is 2, so the spec above gives 1 or 2 = 3; any
        // other purpose set fails.
        if (spec.purposes != 3) {
            throw IllegalArgumentException(
                "invalid purposes mode, want PURPOSE_ENCRYPT | PURPOSE_DECRYPT got " + spec.purposes
            )
        }
        if (!Arrays.equals(spec.encryptionPaddings, arrayOf("NoPadding"))) {
            throw IllegalArgumentException(
                "invalid padding mode, want NoPadding got " + Arrays.toString(spec.encryptionPaddings)
            )
        }
        // A key that needs user authentication must stay usable for at least one second; a
        // validity of 0 throws.
        if (spec.isUserAuthenticationRequired && spec.userAuthenticationValidityDurationSeconds < 1) {
            throw IllegalArgumentException("per-operation authentication is not supported (UserAuthenticationValidityDurationSeconds must be >0)")
        }

        // Create the master key in the AndroidKeyStore if it does not exist yet
        synchronized(keyLock) {
            val keystoreAlias = spec.keystoreAlias
            val keyStore = KeyStore.getInstance("AndroidKeyStore")
            // load(null) must run before the AndroidKeyStore can be queried. A key is generated
            // only when the alias is absent, so later calls reuse the existing key.
            keyStore.load(null)
            if (!keyStore.containsAlias(keystoreAlias)) {
                try {
                    val keyGenerator = KeyGenerator.getInstance("AES", "AndroidKeyStore")
                    keyGenerator.init(spec)
                    keyGenerator.generateKey()
                } catch (e: ProviderException) {
                    // The unchecked ProviderException is rewrapped so that key-generation failure
                    // surfaces as a checked GeneralSecurityException.
                    throw GeneralSecurityException(e.message, e)
                }
            }
        }

        val keystoreAlias = spec.keystoreAlias
        val context = manager.context
        val configMarker = DaeadConfig.marker
        KeyRegistry.registerKeyManager(DaeadManagers.keyManager)
        if (!RestrictedMode.isEnabled()) {
            val entries = arrayOf(PrimitiveEntry(DeterministicCipher::class.java, 9))
            KeyRegistry.registerKeyTypeManager(KeyTypeEntry(DeterministicKey::class.java, entries, 8), true)
        }
        KeyTypeConfig.register()
        val applicationContext = context.applicationContext

        // Keyset for the preference keys
        val keyBuilder = KeysetBuilder()
        // AES256_SIV is deterministic: a given preference name always encrypts to the same stored
        // key, so entries can be found by name.
        keyBuilder.template = TemplateLookup.get("AES256_SIV")
        if (applicationContext == null) {
            throw IllegalArgumentException("need an Android context")
        }
        keyBuilder.context = applicationContext
        // Both keysets are stored under their own names in backend_auth_secure; changing a name
        // points the builder at a different keyset.
        keyBuilder.keysetName = "__androidx_security_crypto_encrypted_prefs_key_keyset__"
        keyBuilder.prefFileName = "backend_auth_secure"
        val keyUri = A_2.z("android-keystore://", keystoreAlias)
        if (!keyUri.startsWith("android-keystore://")) {
            throw IllegalArgumentException("key URI must start with android-keystore://")
        }
        keyBuilder.masterKeyUri = keyUri
        val keyStore = keyBuilder.build()
        val keyKeyset: KeysetManager = synchronized(keyStore) {
            keyStore.keysets.currentKeyset()
        }

        // Keyset for the preference values
        val valueBuilder = KeysetBuilder()
        // AES256_GCM is randomized, so equal values encrypt differently each time.
        valueBuilder.template = TemplateLookup.get("AES256_GCM")
        valueBuilder.context = applicationContext
        valueBuilder.keysetName = "__androidx_security_crypto_encrypted_prefs_value_keyset__"
        valueBuilder.prefFileName = "backend_auth_secure"
        val valueUri = A_2.z("android-keystore://", keystoreAlias)
        if (!valueUri.startsWith("android-keystore://")) {
            throw IllegalArgumentException("key URI must start with android-keystore://")
        }
        valueBuilder.masterKeyUri = valueUri
        val valueStore = valueBuilder.build()
        val valueKeyset: KeysetManager = synchronized(valueStore) {
            valueStore.keysets.currentKeyset()
        }

        // The deterministic primitive covers preference names and the AEAD primitive covers
        // values; SecurePreferences takes them as aead, then deterministic.
        val deterministic = keyKeyset.getPrimitive(DeterministicCipher::class.java) as DeterministicCipher
        val aead = valueKeyset.getPrimitive(AeadCipher::class.java) as AeadCipher
        // Mode 0 is Context.MODE_PRIVATE. The file name matches prefFileName above, so the keysets
        // and the encrypted entries share one file.
        val sharedPreferences = applicationContext.getSharedPreferences("backend_auth_secure", 0)
        return SecurePreferences(sharedPreferences, aead, deterministic)
    }
}
