/*
 * Acts as the public entry point of the SDK. setup wires up the shared manager, database,
 * connectivity monitor, image stores and both HTTP clients, and login then binds a user and
 * connects. setup must run first: login and clearUserData only log an error until setup has set
 * isSetupCompleted. When the user id passed to login differs from the one saved in preferences,
 * login clears the stored token and database tables before connecting. The remaining methods pass
 * settings on to MJTManager and the loggers.
 */
package com.zenrovio.mojitokcore

import android.app.Application
import android.content.Context

import com.zenrovio.mojitokcore.imagestore.ImageStore
import com.zenrovio.mojitokcore.imagestore.PreviewImageStore
import com.zenrovio.mojitokcore.rts.utils.Language
import com.zenrovio.mojitokcore.rts.utils.ZenrovioLogger
import com.zenrovio.mojitokcore.schema.event.MJTChoiceMeta
import com.zenrovio.mojitokcore.schema.pay.MJTInAppProductSkuHolder
import com.zenrovio.mojitokcore.schema.room.MJTCoreDatabase
import com.zenrovio.mojitokcore.service.MJTAuthApi
import com.zenrovio.mojitokcore.service.MJTSearchApi
import com.zenrovio.mojitokcore.service.RetrofitClient
import com.zenrovio.mojitokcore.service.RetrofitClientCached

object Zenrovio {
    /**
     * This is set only on the last line of setup, so a setup that throws partway leaves it false
     * and login stays blocked.
     */
    internal var isSetupCompleted = false

    /**
     * When setup has not completed, this returns early without calling onConnected.
     */
    suspend fun login(zenrovioApplicationToken: String?, userId: String?, onConnected: ((MJTException) -> Unit)?, refreshTokenListener: (() -> Unit)? = {}) {
        if (!isSetupCompleted) {
            DLog.e("Initialize the Zenrovio SDK by running Setup first")
            return;
        }

        // With nothing stored, the default " " comes back and differs from the given id, so the
        // first login also runs clearUserData.
        val previousUserId: String = MJTManager.authProvider.prefs.getString("userId", " ") ?: ""
        if (previousUserId != userId) {
            // Clearing happens before the new id is saved and before connect, so the new session
            // starts from empty tables.
            this.clearUserData()
            val editor = MJTManager.authProvider.prefs.edit()
            editor.putString("userId", userId)
            editor.apply()
        }
        // This runs on every login, even for the same user, and always before connect and prepare.
        MJTManager.authProvider.setUserId(userId)
        MJTManager.authProvider.connect(zenrovioApplicationToken, onConnected, refreshTokenListener)
        // Search preparation comes after connect; the search provider was given authProvider
        // during setup.
        MJTManager.searchProvider.prepare()
    }

    /**
     * Each value is a number that rises with severity, from NONE at 0 to ERROR at 5.
     */
    enum class LogLevel(val value: Int) {
        NONE(0),
        VERBOSE(1),
        DEBUG(2),
        INFO(3),
        WARN(4),
        ERROR(5);
    }

    /**
     * Failures are logged and swallowed, so a caller cannot tell whether the token or the tables
     * were actually cleared.
     */
    fun clearUserData() {
        if (this.isSetupCompleted) {
            try {
                MJTManager.authProvider.clearUserToken()
                MJTCoreDatabase.getInstance().clearAllTables()
            } catch (e: Exception) {
                DLog.e("clearUserData Failed.")
            }
        } else {
            DLog.e("Initialize the Zenrovio SDK by running Setup first")
        }
    }

    /**
     * Logout does exactly what clearUserData does and nothing more.
     */
    fun logout() {
        clearUserData()
    }

    fun registerInAppProducts(inAppProductSkuHolder: MJTInAppProductSkuHolder) {
        MJTManager.registerInAppProducts(inAppProductSkuHolder)
    }

    /**
     * DLog and ZenrovioLogger get the same switch and level, so both log at the same threshold.
     */
    fun setLogger(enable: Boolean, level: LogLevel = LogLevel.VERBOSE) {
        DLog.setLogger(enable, level)
        ZenrovioLogger.configure(enable, level)
    }

    fun setMainColor(color: String) {
        MJTManager.setMainColorAndValidate(color)
    }

    fun setSearchLanguage(mjtLanguage: Language) {
        MJTManager.setSearchLanguage(mjtLanguage)
    }

    /**
     * Order matters here. Both HTTP clients are built before the auth and search providers, which
     * take their APIs from the clients' getInstance(), and search is created after auth because it
     * needs authProvider. A context that is not an Application is only logged, not rejected.
     */
    fun setup(zenrovioApplicationId: String, context: Context, appCacheSize: Long? = null) {
        DLog.d("\nZenrovio UIKIT AAR \npackage name = com.zenrovio.mojitokuikit\nbuild type = release\nversion code = 8\nversion name = 1.2.3")

        if (context is Application) {
            DLog.d("Zenrovio Setup Application Context Found !")
        } else {
            DLog.e("Zenrovio Setup Application Context Not Found !")
        }
        // This fixed size is used only for the cached Retrofit client; appCacheSize affects only
        // ImageStore.
        val MAX_ASSET_IMAGE_CACHE_SIZE = 20971520L //20MB

        DLog.d("MJTManager setup ...")
        MJTManager.setup(context, zenrovioApplicationId, "1.2.3", false)

        DLog.d("MJTManager setup completed.")

        DLog.d("MJTCoreDatabase setup ...")
        MJTCoreDatabase.setup(context)

        DLog.d("MJTCoreDatabase setup completed.")

        DLog.d("MJTConnectivityManager setup ...")
        MJTConnectivityManager.setup(context)

        DLog.d("MJTConnectivityManager setup completed.")
        DLog.d("MJTImageStore setup ... size=[${appCacheSize}]")
        // A null appCacheSize is passed straight through to ImageStore.
        ImageStore.init(context = context, api = ImageStore.createImageApi(), diskCacheSize = appCacheSize)
        DLog.d("MJTImageStore setup completed.")

        DLog.d("MJTPreviewImageStore setup ...")
        PreviewImageStore.initialize(context = context, api = PreviewImageStore.createImageApi())
        DLog.d("MJTPreviewImageStore setup completed.")
        DLog.d("RetrofitClientCached setup ... size=${MAX_ASSET_IMAGE_CACHE_SIZE}")
        RetrofitClientCached.buildClient(context = context, masterSubdomain = MJTManager.getSubdomain(zenrovioApplicationId), cacheSize = MAX_ASSET_IMAGE_CACHE_SIZE)
        DLog.d("RetrofitClientCached setup completed.")

        DLog.d("RetrofitClient setup ...")
        // Both clients use the subdomain derived from the same application id.
        RetrofitClient.buildClient(MJTManager.getSubdomain(zenrovioApplicationId))
        DLog.d("RetrofitClient setup completed.")

        DLog.d("MJTAuthProvider setup ... id=[$zenrovioApplicationId]")
        MJTManager.createAuthProvider(
            context, zenrovioApplicationId, RetrofitClient.getInstance().create(
                MJTAuthApi::class.java
            )
        )
        DLog.d("MJTAuth setup completed.")

        DLog.d("MJTSearchProvider Setup ...")
        MJTManager.createSearchProvider(context, RetrofitClientCached.getInstance().create(MJTSearchApi::class.java), MJTManager.authProvider)
        DLog.d("MJTSearch Setup completed.")

        // This line is reached only if every step above finished without throwing.
        this.isSetupCompleted = true;
    }

    @Deprecated("Deprecated", level = DeprecationLevel.ERROR)
    fun addSentEvent(meta: MJTChoiceMeta) {
    }
}
