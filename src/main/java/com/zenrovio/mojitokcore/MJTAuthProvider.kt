package com.zenrovio.mojitokcore

import android.accounts.NetworkErrorException
import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.zenrovio.mojitokcore.service.MJTAppToken
import com.zenrovio.mojitokcore.service.MJTAuthApi
import com.zenrovio.mojitokcore.service.response.MJTUserToken
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Gets the app token and the user token from the auth API and keeps the user token in prefs.
 * setup must run before any other member.
 */
class MJTAuthProvider : MJTUserTokenProvider {

    companion object {
        private const val TAG = "MJTAuthProvider"
        private const val PREFS_NAME = "com.zenrovio.mojitokcore.auth"
        private const val KEY_USER_TOKEN = "userToken"

        /**
         * A token this close to its expiry counts as expired, so it does not run out in flight.
         */
        private const val EXPIRY_MARGIN_MS = 10_000L
    }

    /**
     * value is what BaseFragment compares. NONE is the state before the first connect.
     */
    enum class MJTAppTokenState(val value: Int) {
        NONE(0),
        LOADING(1),
        SUCCESS(2),
        FAIL(3),
        FAIL_NETWORK(4)
    }

    private val _appTokenStateFlow = MutableStateFlow(MJTAppTokenState.NONE)

    /**
     * A StateFlow: a new collector gets the current state at once.
     */
    override val appTokenStateFlow: SharedFlow<MJTAppTokenState> = _appTokenStateFlow.asStateFlow()

    lateinit var prefs: SharedPreferences
        private set

    private lateinit var authApi: MJTAuthApi
    private lateinit var applicationId: String

    private val gson = Gson()

    /**
     * Serializes token requests, so concurrent callers of getValidUserToken share one refresh.
     */
    private val tokenMutex = Mutex()

    @Volatile
    private var userId: String? = null

    @Volatile
    private var appToken: MJTAppToken? = null

    // Arguments of the last connect, for reconnect and for token refreshes.
    @Volatile
    private var applicationToken: String? = null

    @Volatile
    private var onConnected: ((MJTException) -> Unit)? = null

    @Volatile
    private var refreshTokenListener: (() -> Unit)? = null

    @Volatile
    private var hasConnected = false

    fun setup(context: Context, applicationId: String, api: MJTAuthApi): MJTAuthProvider {
        this.prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        this.applicationId = applicationId
        this.authApi = api
        return this
    }

    fun setUserId(userId: String?) {
        DLog.d("$TAG: setUserId [$userId]")
        if (this.userId != userId) {
            // The app token is kept; it belongs to the application, not to the user.
            this.userId = userId
        }
    }

    /**
     * Gets an app token for the application id and applicationToken, then a user token for the
     * user id, and stores the user token. The state goes LOADING, then SUCCESS; on failure it goes
     * FAIL_NETWORK (code 4008) or FAIL (4101 for a refusal, 9000 otherwise) and onConnected
     * receives the error. onConnected is not called on success.
     */
    suspend fun connect(
        applicationToken: String?,
        onConnected: ((MJTException) -> Unit)?,
        refreshTokenListener: (() -> Unit)?
    ) {
        DLog.d("$TAG: connect start userId=[$userId]")
        this.applicationToken = applicationToken
        this.onConnected = onConnected
        this.refreshTokenListener = refreshTokenListener
        this.hasConnected = true
        _appTokenStateFlow.value = MJTAppTokenState.LOADING
        try {
            tokenMutex.withLock {
                val newAppToken = requestAppToken(applicationToken)
                val newUserToken = requestUserToken(newAppToken, userId)
                saveUserToken(newUserToken)
            }
            DLog.d("$TAG: connect success")
            _appTokenStateFlow.value = MJTAppTokenState.SUCCESS
        } catch (e: MJTException) {
            DLog.e("$TAG: connect failed [${e.code}] ${e.message}")
            _appTokenStateFlow.value = if (e.code == 4008) {
                MJTAppTokenState.FAIL_NETWORK
            } else {
                MJTAppTokenState.FAIL
            }
            onConnected?.invoke(e)
        }
    }

    /**
     * Runs connect again with the arguments of the last call. Before any connect it only logs.
     */
    suspend fun reconnect() {
        if (!hasConnected) {
            DLog.e("$TAG: reconnect ignored, connect was never called")
            return
        }
        DLog.d("$TAG: reconnect")
        connect(applicationToken, onConnected, refreshTokenListener)
    }

    /**
     * Removes the stored user token; the next getValidUserToken fetches a new one.
     */
    fun clearUserToken() {
        DLog.d("$TAG: clearUserToken")
        prefs.edit().remove(KEY_USER_TOKEN).apply()
    }

    /**
     * The access token string of a valid user token; throws MJTException like getValidUserToken.
     */
    suspend fun getUserAccessToken(): String {
        return getValidUserToken().zenrovioUserAccessToken
    }

    /**
     * Returns the stored user token while it is unexpired. Otherwise fetches a new one (with a new
     * app token when the kept one has expired), stores it and calls the refresh listener. Throws
     * MJTException: 4008 for a network failure, 4101 for a refusal or before any connect, 9000
     * otherwise.
     */
    override suspend fun getValidUserToken(): MJTUserToken {
        var refreshed = false
        val userToken = tokenMutex.withLock {
            val stored = loadUserToken()
            if (stored != null && !isExpired(stored.expiresAt)) {
                return@withLock stored
            }
            if (!hasConnected) {
                DLog.e("$TAG: getValidUserToken failed, not connected")
                throw MJTException(4101, "Not connected. Call login first.")
            }
            DLog.d("$TAG: user token missing or expired, refreshing")
            val currentAppToken = appToken?.takeIf { !isExpired(it.expiresAt) }
                ?: requestAppToken(applicationToken)
            val newUserToken = requestUserToken(currentAppToken, userId)
            saveUserToken(newUserToken)
            refreshed = true
            newUserToken
        }
        // Called outside the lock, so a listener may ask for the token again.
        if (refreshed) {
            refreshTokenListener?.invoke()
        }
        return userToken
    }

    private fun isExpired(expiresAt: Long): Boolean {
        return System.currentTimeMillis() + EXPIRY_MARGIN_MS >= expiresAt
    }

    private fun loadUserToken(): MJTUserToken? {
        val json = prefs.getString(KEY_USER_TOKEN, null) ?: return null
        return try {
            val token: MJTUserToken? = gson.fromJson(json, MJTUserToken::class.java)
            // Gson skips the constructor, so a damaged entry can leave the string null.
            val accessToken: String? = token?.zenrovioUserAccessToken
            if (accessToken.isNullOrEmpty()) null else token
        } catch (e: Exception) {
            DLog.e("$TAG: stored user token unreadable, ${e.message}")
            null
        }
    }

    private fun saveUserToken(userToken: MJTUserToken) {
        prefs.edit().putString(KEY_USER_TOKEN, gson.toJson(userToken)).apply()
    }

    private suspend fun requestAppToken(applicationToken: String?): MJTAppToken {
        try {
            val response = authApi.getAppToken(applicationId, applicationToken)
            if (response.isSuccessful) {
                val token = response.body()!!.data
                appToken = token
                DLog.d("$TAG: getAppToken success")
                return token
            }
            DLog.e("$TAG: getAppToken failed [${response.code()}] ${response.message()}")
            throw statusException(response.code(), response.message())
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            throw toMJTException(e)
        }
    }

    private suspend fun requestUserToken(appToken: MJTAppToken, userId: String?): MJTUserToken {
        try {
            val response = authApi.getUserToken(appToken.zenrovioAppAccessToken, userId)
            if (response.isSuccessful) {
                DLog.d("$TAG: getUserToken success")
                return response.body()!!.data
            }
            DLog.e("$TAG: getUserToken failed [${response.code()}] ${response.message()}")
            if (response.code() == 401) {
                // The app token was refused, so it is not reused.
                this.appToken = null
            }
            throw statusException(response.code(), response.message())
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            throw toMJTException(e)
        }
    }

    /**
     * A 4xx refusal maps to 4101; any other unsuccessful status to 9000.
     */
    private fun statusException(code: Int, message: String): MJTException {
        return when (code) {
            in 400..499 -> MJTException(4101, message)
            else -> MJTException(9000, message)
        }
    }

    /**
     * MJTExceptions pass through unchanged. The four connection failures become 4008 and anything
     * else, such as a null body, 9000.
     */
    private fun toMJTException(e: Exception): MJTException {
        return when (e) {
            is MJTException -> e
            is ConnectException,
            is NetworkErrorException,
            is UnknownHostException,
            is SocketTimeoutException -> MJTException(
                4008,
                "Network connection failed. : ${e.message}"
            )
            else -> MJTException(9000, e.message)
        }
    }
}
