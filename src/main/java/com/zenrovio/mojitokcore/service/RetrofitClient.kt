package com.zenrovio.mojitokcore.service

import com.zenrovio.mojitokcore.DLog
import java.util.concurrent.TimeUnit
import okhttp3.Cache
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Process-wide Retrofit for the platform API, without an HTTP cache. buildClient must run before
 * getInstance or instance, which throw IllegalStateException until it does.
 */
object RetrofitClient {
    private const val TAG = "RetrofitClient"

    /**
     * Java system property that replaces the API base URL, for example
     * "http://127.0.0.1:8080/". When it is unset or blank, the subdomain's default URL is used.
     */
    const val BASE_URL_PROPERTY = "zenrovio.api.baseUrl"

    private const val CONNECT_TIMEOUT_SECONDS = 10L
    private const val READ_TIMEOUT_SECONDS = 20L
    private const val WRITE_TIMEOUT_SECONDS = 20L

    @Volatile
    private var subdomain: String? = null

    @Volatile
    private var retrofit: Retrofit? = null

    /**
     * Same as getInstance(); the JVM getter is renamed so it does not clash with it.
     */
    @get:JvmName("instance")
    val instance: Retrofit
        get() = getInstance()

    /**
     * The base URL for a subdomain: the BASE_URL_PROPERTY setting when present, else
     * "https://<subdomain>.api.sticker-sdk.example/". A missing trailing slash is added, as
     * Retrofit needs one.
     */
    fun baseUrl(subdomain: String): String {
        val configured = System.getProperty(BASE_URL_PROPERTY)?.trim()
        val url = if (configured.isNullOrEmpty()) {
            "https://$subdomain.api.sticker-sdk.example/"
        } else {
            configured
        }
        return if (url.endsWith("/")) url else "$url/"
    }

    /**
     * A Retrofit for the subdomain's base URL on a new OkHttp client, with the HTTP cache when one
     * is given. RetrofitClientCached builds its client here too.
     */
    internal fun create(subdomain: String, cache: Cache?): Retrofit {
        val client = OkHttpClient.Builder()
            .cache(cache)
            .connectTimeout(CONNECT_TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .readTimeout(READ_TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .writeTimeout(WRITE_TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .build()
        return Retrofit.Builder()
            .baseUrl(baseUrl(subdomain))
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }

    /**
     * Drops the pooled connections of a Retrofit that create made.
     */
    internal fun evictConnections(retrofit: Retrofit?) {
        (retrofit?.callFactory() as? OkHttpClient)?.connectionPool?.evictAll()
    }

    /**
     * Builds the client for the subdomain and replaces any earlier one.
     */
    @Synchronized
    fun buildClient(subdomain: String): Retrofit {
        this.subdomain = subdomain
        evictConnections(retrofit)
        val built = create(subdomain, null)
        retrofit = built
        DLog.d("$TAG: buildClient baseUrl=[${built.baseUrl()}]")
        return built
    }

    fun getInstance(): Retrofit {
        return retrofit
            ?: throw IllegalStateException("RetrofitClient is not built. Call buildClient(subdomain) first.")
    }

    /**
     * Drops the pooled connections and builds a fresh client for the same subdomain. Before
     * buildClient it does nothing. API objects created earlier keep the old client, which still
     * works but opens new connections.
     */
    @Synchronized
    fun refresh() {
        val current = subdomain
        if (current == null) {
            DLog.w("$TAG: refresh ignored, client not built")
            return
        }
        DLog.d("$TAG: refresh")
        buildClient(current)
    }
}
