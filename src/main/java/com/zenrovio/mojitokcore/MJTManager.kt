/*
 * Holds the SDK's process-wide configuration and shared providers as a singleton that callers fill
 * in step by step. setup must run first: it stores the application context, derives the subdomain
 * from the application id, and records the debug flag and version name. registerInAppProducts
 * reads that context to build the billing provider, so calling it before setup throws
 * UninitializedPropertyAccessException. The SKU lookups likewise need a holder stored by one of
 * the two register methods first. The auth and search providers are created and kept by their
 * factory methods.
 */
package com.zenrovio.mojitokcore

import android.content.Context
import com.zenrovio.mojitokcore.billing.PlayStoreProvider
import com.zenrovio.mojitokcore.rts.utils.Language
import com.zenrovio.mojitokcore.schema.pay.MJTInAppProductSkuHolder
import com.zenrovio.mojitokcore.service.MJTAuthApi
import com.zenrovio.mojitokcore.service.MJTSearchApi
import com.zenrovio.mojitokcore.service.RetrofitClient
import com.zenrovio.mojitokcore.service.RetrofitClientCached
import java.security.MessageDigest
import java.util.Locale
import java.util.regex.Pattern
import kotlinx.coroutines.GlobalScope

object MJTManager {
    private const val TAG = "MJTManager"
    lateinit var applicationContext: Context
    lateinit var subdomain: String
    var DEBUG = false
    var VERSION_NAME = "0.0.0"

    var rtsLang: String? = null
    var searchLang: String? = null

    /**
     * Matches # followed by exactly 6 or 8 hex digits, such as #3278FF or #FF3278FF; #FFF or a
     * value without the # does not match.
     */
    private val colorPattern =
        Pattern.compile("^#([A-Fa-f0-9]{8}|[A-Fa-f0-9]{6})$")
    private fun isValidColorCode(str: String): Boolean {
        return colorPattern.matcher(str).matches()
    }

    /**
     * Default main color; setMainColorAndValidate replaces it when a new value matches the
     * pattern, and otherwise only logs and keeps the current value.
     */
    var mainColor: String = "#3278FF"
    var displayLimit = 50


    enum class InAppProduct(
        val type: String
    ) {
        STICKER_PACK("STICKER_PACK")
    }

    /**
     * Assigned by createAuthProvider; reading it before that call throws
     * UninitializedPropertyAccessException.
     */
    lateinit var authProvider: MJTAuthProvider
        private set
    lateinit var searchProvider: MJTSearchProvider
        private set
    lateinit var billingProvider: PlayStoreProvider
        private set

    lateinit var inAppProductSkuHolder: MJTInAppProductSkuHolder

    private val applicationScope = GlobalScope

    fun createAuthProvider(
        context: Context,
        applicationId: String,
        api: MJTAuthApi
    ): MJTAuthProvider {
        authProvider = MJTAuthProvider().setup(
            context,
            applicationId,
            api
        )

        return authProvider
    }

    fun createSearchProvider(
        context: Context,
        api: MJTSearchApi,
        tokenProvider: MJTUserTokenProvider
    ): MJTSearchProvider {
        searchProvider = MJTSearchProvider().setup(
            context,
            api,
            tokenProvider
        )

        return searchProvider
    }

    /**
     * The when has no else branch, so adding an InAppProduct constant stops this from compiling
     * until the new constant is mapped to a SKU.
     */
    fun getRegisteredSku(productType: InAppProduct): String {
        return when (productType) {
            InAppProduct.STICKER_PACK -> inAppProductSkuHolder.stickerPackSku
        }
    }

    fun getRegisteredSkuList(): List<String> {
        return listOf(
            inAppProductSkuHolder.stickerPackSku
        )
    }

    fun refreshConnections() {
        DLog.d("$TAG: refreshConnections")
        RetrofitClientCached.refresh()
        RetrofitClient.refresh()
    }

    fun registerInAppProducts (
        inAppProductSkuHolder: MJTInAppProductSkuHolder
    ) {
        DLog.d("$TAG: registerInAppProducts = ${inAppProductSkuHolder.stickerPackSku}")
        this.inAppProductSkuHolder = inAppProductSkuHolder
        // Needs applicationContext from setup; the sticker pack SKU is passed as both array
        // arguments of PlayStoreProvider.setup.
        billingProvider = PlayStoreProvider().setup(
            applicationContext,
            applicationScope,
            arrayOf(
                inAppProductSkuHolder.stickerPackSku
            ),
            arrayOf(
                inAppProductSkuHolder.stickerPackSku
            )
        )
    }

    /**
     * Stores the SKU holder without creating a billing provider, so the SKU lookups work while
     * billingProvider stays uninitialized.
     */
    fun registerInAppProductsOnly(inAppProductSkuHolder: MJTInAppProductSkuHolder) {
        DLog.d("$TAG: registerInAppProducts = ${inAppProductSkuHolder.stickerPackSku}")
        this.inAppProductSkuHolder = inAppProductSkuHolder
    }

    fun setMainColorAndValidate(color: String) {
        if (isValidColorCode(color)) {
            mainColor = color
        } else {
            DLog.e("MainColor is not valid color code. color=[$color]")
        }
    }

    fun setSearchLanguage(mjtLanguage: Language) {
        // The RTS and search languages are both set to the same language code.
        rtsLang = mjtLanguage.code
        searchLang = mjtLanguage.code
    }

    fun setup(
        context: Context,
        applicationId: String,
        versionName: String,
        isDebug: Boolean
    ) {
        applicationContext = context
        // The subdomain depends only on the application id, so the same id always gives the same
        // subdomain.
        subdomain = getSubdomain(applicationId)
        DEBUG = isDebug
        VERSION_NAME = versionName
    }

    // First 16 hex characters of the salted MD5 of the lowercased application id
    fun getSubdomain(zenrovioApplicationId: String): String {
        // MD5 produces 16 bytes, which the loop turns into 32 hex characters; the substring keeps
        // the first 16, which cover the first 8 bytes of the digest.
        val md = MessageDigest.getInstance("MD5")
        // Lowercasing with Locale.ROOT makes the result ignore letter case and the device locale,
        // so MyApp and myapp give the same subdomain.
        md.update((zenrovioApplicationId.lowercase(Locale.ROOT) + "8uMkWAq3SiQLquBY").toByteArray())
        val bytes = md.digest()
        var str = ""
        for (i in bytes.indices) {
            // %02x pads with a leading zero, so a byte 0x0a becomes 0a and every byte adds exactly
            // two characters.
            str += String.format("%02x", bytes[i])
        }

        return str.substring(0, 16)
    }
}
