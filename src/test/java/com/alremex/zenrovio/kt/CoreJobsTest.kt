/*
 * Tests the core SDK jobs as the React Native module starts them, then the services and use cases
 * that ServiceLocator builds, against a local PlatformServer used as the platform. One server is
 * started per class load, and the SDK is initialized once per process through RNZenrovio; each
 * test clears the server's injected failures and logs a user in before working. Login results are
 * read from the auth provider's app-token state flow and the stored "userToken" preference, and
 * rows are checked directly in the Room database. Service errors are checked as MJTException codes
 * through codeOf, and asynchronous effects such as a JS login or logout are polled with await.
 */
package com.alremex.zenrovio.kt

import app.config.ServiceLocator
import com.alremex.zenrovio.bridge.RNZenrovio
import com.facebook.react.bridge.ReactApplicationContext
import com.zenrovio.mojitokcore.MJTAnalyticsService
import com.zenrovio.mojitokcore.MJTAuthProvider.MJTAppTokenState
import com.zenrovio.mojitokcore.MJTConnectivityManager
import com.zenrovio.mojitokcore.MJTContentServiceImpl
import com.zenrovio.mojitokcore.MJTException
import com.zenrovio.mojitokcore.MJTManager
import com.zenrovio.mojitokcore.MJTShoppingServiceImpl
import com.zenrovio.mojitokcore.MJTUserTokenProvider
import com.zenrovio.mojitokcore.Zenrovio
import com.zenrovio.mojitokcore.imagestore.ImageStore
import com.zenrovio.mojitokcore.schema.room.MJTCoreDatabase
import com.zenrovio.mojitokcore.schema.room.entity.MJTRecentStickerEntity
import com.zenrovio.mojitokcore.service.MJTContentsApi
import com.zenrovio.mojitokcore.service.MJTShoppingApi
import com.zenrovio.mojitokcore.service.request.MJTShoppingOrderIdentifier
import com.zenrovio.mojitokcore.service.response.MJTUserToken
import com.zenrovio.mojitokuikit.result.ResultFetched
import com.zenrovio.mojitokuikit.shopping.OrderValidatorImpl
import com.zenrovio.stubserver.PlatformServer
import java.io.File
import java.util.Date
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import com.zenrovio.mojitokuikit.ui.network
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The core's jobs as the React Native module starts them (RNZenrovio → ZenrovioInitializer), then the services
 * and use cases as ServiceLocator builds them, against the replacement platform server.
 */
@RunWith(RobolectricTestRunner::class)
class CoreJobsTest {
    companion object {
        const val APP_ID = "sample-app-id"
        const val APP_TOKEN = "sample-app-token"
        /**
         * Created and made the platform once per class load, so every test and BridgeTest share
         * it.
         */
        val server: PlatformServer = PlatformServer().start().also { it.useAsPlatform() }
        private var initialized = false

        /** The React Native module through which JS starts the SDK. */
        val reactNative by lazy { RNZenrovio(ReactApplicationContext(RuntimeEnvironment.getApplication())) }

        /** The replacement server as the platform, and the SDK initialized once per process, as in the app. */
        fun startSdk() {
            // Clears path failures a previous test may have left, even when the SDK is already
            // initialized.
            server.clearFailures()
            // The flag keeps a second initialize from running, since initialization happens once
            // per process.
            if (!initialized) reactNative.initialize(APP_ID, "sticker.pack.sku")
            initialized = true
        }

        /**
         * Polls every 20 ms and fails after 10 seconds.
         */
        private fun await(what: String, condition: () -> Boolean) {
            val end = System.currentTimeMillis() + 10_000
            while (!condition()) {
                if (System.currentTimeMillis() > end) fail("timed out waiting for $what")
                Thread.sleep(20)
            }
        }
    }

    @Before
    fun start() = startSdk()

    /**
     * The cast exposes the current value of the app-token state.
     */
    private fun state() = (MJTManager.authProvider.appTokenStateFlow as kotlinx.coroutines.flow.StateFlow).value

    private fun login(user: String, token: String = APP_TOKEN): MJTAppTokenState {
        // Zenrovio.login suspends until login ends, so the state read afterwards is its result.
        runBlocking(Dispatchers.IO) { Zenrovio.login(token, user, {}) }
        return state()
    }

    private fun storedToken() = MJTManager.authProvider.prefs.getString("userToken", null)

    private fun recentCount() = runBlocking(Dispatchers.IO) {
        // Counts the recent-sticker rows with a raw query.
        MJTCoreDatabase.getInstance().query("SELECT * FROM mjt_recent_sticker", null).count
    }

    private fun addRecent() = runBlocking(Dispatchers.IO) {
        // Takes the first trending sticker and stores it as a recent sticker of the logged-in
        // user.
        val sticker = ServiceLocator.trendingDomain.execute().data!!.first()
        MJTCoreDatabase.getInstance().recentStickerDAO.insertOrUpdate(MJTRecentStickerEntity(sticker.id, sticker, Date()))
    }

    @Test
    fun initializeThenLogin_reachesSuccess_withAUserTokenTheServerTakes() = runBlocking(Dispatchers.IO) {
        // The token stored before is kept because reactNative.login returns before login finishes;
        // the test waits until the stored token changes and the state is SUCCESS.
        val before = storedToken()
        reactNative.login(APP_TOKEN, "user-a")
        await("login") { storedToken() != before && state() == MJTAppTokenState.SUCCESS }
        assertTrue(MJTManager.authProvider.getValidUserToken().zenrovioUserAccessToken.isNotBlank())
        // The SKU given to initialize is registered.
        assertEquals(listOf("sticker.pack.sku"), MJTManager.getRegisteredSkuList())
    }

    @Test
    fun loginOfAnotherUser_clearsTheFirstUsersRows_andLogoutEmptiesTheTables() {
        assertEquals(MJTAppTokenState.SUCCESS, login("user-a"))
        addRecent()
        // Logging the same user in again keeps their row.
        assertEquals(MJTAppTokenState.SUCCESS, login("user-a"))
        assertEquals(1, recentCount())
        // Logging another user in clears the first user's rows.
        assertEquals(MJTAppTokenState.SUCCESS, login("user-b"))
        assertEquals(0, recentCount())

        addRecent()
        reactNative.logout()
        // Logout also runs asynchronously, so the test waits for an empty table and no stored
        // token.
        await("logout") { recentCount() == 0 && MJTManager.authProvider.prefs.getString("userToken", null) == null }
    }

    @Test
    fun login_refusedApplicationTokenFails_andAStoppedServerFailsWithNetwork() {
        // The server refuses an unknown application token, giving FAIL instead of FAIL_NETWORK.
        assertEquals(MJTAppTokenState.FAIL, login("user-a", "wrong-token"))

        server.stop()
        try {
            assertEquals(MJTAppTokenState.FAIL_NETWORK, login("user-a"))
        } finally {
            // Restarted in finally so later logins and tests still reach a server even if the
            // check fails.
            server.start()
        }
        assertEquals(MJTAppTokenState.SUCCESS, login("user-a"))
    }

    @Test
    fun keywordTags_andTextSearch_answerPerLanguage() = runBlocking(Dispatchers.IO) {
        login("user-a")
        val en = ServiceLocator.searchDomain.fetchKeywordTags("en")
        assertEquals(ResultFetched.Status.SUCCESS, en.status)
        // The English tag list has at least ten tags, including "love".
        assertTrue(en.data!!.size >= 10 && "love" in en.data!!)
        assertTrue("사랑해" in ServiceLocator.searchDomain.fetchKeywordTags("ko").data!!)

        // "i love you" gives the emoji tag 😍 first; its stickers come from the server's tag list.
        val found = ServiceLocator.searchFacade.searchStickers("i love you", "en")
        assertEquals(listOf("cat-love", "basic-heart", "fruit-apple"), found.data!!.map { it.id })
        // A message with no matching tag yields an empty list, not an error.
        assertEquals(emptyList<Any>(), ServiceLocator.searchFacade.searchStickers("what is this", "en").data)
    }

    @Test
    fun trending_andEmotionTagStickers() = runBlocking(Dispatchers.IO) {
        login("user-a")
        val trending = ServiceLocator.trendingDomain.execute().data!!
        // The server sends eight trending stickers, each image under the image store's host.
        assertEquals(8, trending.size)
        assertTrue(trending[0].images[0].url.startsWith("http://cdn.imagestore.example/"))

        val ko = ServiceLocator.emotionTagDomain.fetchTagStickers("ko").data!!
        // The first Korean tag group comes with the same three stickers as the English search for
        // 😍.
        assertEquals("사랑", ko[0].tag)
        assertEquals(listOf("cat-love", "basic-heart", "fruit-apple"), ko[0].stickers.map { it.id })
    }

    @Test
    fun inventory_becomesDownloadedPacksInRoom_preloadPacksFirst() = runBlocking(Dispatchers.IO) {
        login("user-a")
        val packs = ServiceLocator.baseDomain.loadAllPacks()
        assertEquals(ResultFetched.Status.SUCCESS, packs.status)
        val stored = MJTCoreDatabase.getInstance().downloadedPackDAO.selectAll()
        // Packs come back in the order cats, dogs, basics, while the stored rows give pk-basics
        // order 0, so the returned order is not the stored order.
        assertEquals(listOf("pk-cats", "pk-dogs", "pk-basics"), packs.data!!.map { it.packageId })
        assertEquals(listOf(0, 1, 2), stored.map { it.order }.sorted())
        assertEquals("pk-basics", stored.single { it.order == 0 }.packageId)
        // The cached packs match the loaded ones in order.
        assertEquals(packs.data!!.map { it.packageId }, ServiceLocator.baseDomain.getCachedPacks().data!!.map { it.packageId })
    }

    @Test
    fun shoppingValidation_mapsServerAnswersToOrderCodes() = runBlocking(Dispatchers.IO) {
        login("user-shopper")
        val validator = OrderValidatorImpl(ServiceLocator.shoppingService)
        val order = MJTShoppingOrderIdentifier("com.alremex", "sticker.pack.sku", "STICKER_PACK", "pk-fruits", "token-1")
        // The first validation of a new purchase token succeeds.
        assertTrue(validator.validate(order))
        // Repeating the same order is answered with 8002, an unknown product with 8001, and a
        // failing shopping path with 8003.
        assertEquals(8002, codeOf { validator.validate(order) })
        assertEquals(8001, codeOf { validator.validate(order.copy(productId = "pk-unknown", purchaseToken = "token-2")) })
        server.failPathPrefix("/shopping")
        assertEquals(8003, codeOf { validator.validate(order.copy(purchaseToken = "token-3")) })
        server.clearFailures()
        // The bought pack is now the user's.
        assertTrue("pk-fruits" in ServiceLocator.baseDomain.loadAllPacks().data!!.map { it.packageId })
    }

    @Test
    fun analyticsEvents_reachTheServerOnce() {
        login("user-a")
        // The connectivity manager must see the device online for events to be sent.
        network(true)
        assertTrue(MJTConnectivityManager.isOnline())
        val analytics = ServiceLocator.analyticsService
        // Sends whatever earlier tests queued, so the count taken next covers only this event; ?.
        // allows for an empty queue returning null.
        runBlocking(Dispatchers.IO) { analytics.sendAnalyticsData()?.join() } // what earlier screens queued
        val before = server.analyticsEvents().size
        analytics.addEvent(MJTAnalyticsService.ViewType.TRENDING, MJTAnalyticsService.EventType.VIEW, listOf("cat-love", "dog-party"))
        runBlocking(Dispatchers.IO) { analytics.sendAnalyticsData()!!.join() }
        // With the queue now empty, sendAnalyticsData returns null.
        assertNull(analytics.sendAnalyticsData())
        val sent = server.analyticsEvents().drop(before)
        assertEquals(1, sent.size)
        assertEquals("VIEW", sent[0].get("eventType").asString)
        // The event is sent as VIEW with both sticker IDs.
        assertEquals(2, sent[0].getAsJsonArray("stickerIds").size())
    }

    @Test
    fun imageStore_cachesAServedImage_andRefusesAnUnsupportedUrl() = runBlocking(Dispatchers.IO) {
        login("user-a")
        val url = "http://cdn.imagestore.example/stickers/cat-love.png"
        // Downloads and caches the image, returning a non-empty file.
        val path = ImageStore.getLocalImagePath(url)
        assertNotNull(path)
        assertTrue(File(path!!).length() > 0)
        assertTrue(ImageStore.isCached(url))
        // A URL on another host is not stored, so the path is null.
        assertNull(ImageStore.getLocalImagePath("http://elsewhere.example.org/cat-love.png"))

        // The cached bytes can be read back, and a cleared cache still takes new images.
        val stream = ImageStore.diskCache.getStream(ImageStore.hashUrl(url))!!
        // The stream is found under the hashed URL and has as many bytes as the file.
        assertEquals(File(path).length(), stream.use { it.readBytes() }.size.toLong())
        ImageStore.clearDiskCache()
        assertFalse(ImageStore.isCached(url))
        // After clearing, the same URL can be cached again.
        assertNotNull(ImageStore.getLocalImagePath(url))
    }

    @Test
    fun serviceErrors_mapToSdkCodes() = runBlocking(Dispatchers.IO) {
        login("user-a")
        val content = ServiceLocator.contentService
        server.failPathPrefix("/stickers/trending")
        // A server failure on the trending path is reported as 5000.
        assertEquals(5000, codeOf { content.getTrendingStickers() })
        server.clearFailures()
        server.expireTokens()
        // Expired user tokens give 4101; the login afterwards gives later calls a fresh token.
        assertEquals(4101, codeOf { content.getTrendingStickers() })
        login("user-a")

        val closed = PlatformServer().start()
        // Starting then stopping a server yields a base URL with nothing listening, so requests
        // there fail to connect.
        val closedUrl = closed.baseUrl().also { closed.stop() }
        val api = Retrofit.Builder().baseUrl(closedUrl).addConverterFactory(GsonConverterFactory.create())
            .build().create(MJTContentsApi::class.java)
        // Always hands out a token that never expires, so only the connection can fail, giving
        // 4008.
        val anyToken = object : MJTUserTokenProvider {
            override val appTokenStateFlow = MutableStateFlow(MJTAppTokenState.SUCCESS)
            override suspend fun getValidUserToken() = MJTUserToken("t", Long.MAX_VALUE)
        }
        assertEquals(4008, codeOf { MJTContentServiceImpl(api, anyToken).getTrendingStickers() })
        // Fails every token request, which the service reports as 9000 before any request is made.
        val noToken = object : MJTUserTokenProvider {
            override val appTokenStateFlow = MutableStateFlow(MJTAppTokenState.FAIL)
            override suspend fun getValidUserToken(): MJTUserToken = throw IllegalStateException("no token")
        }
        assertEquals(9000, codeOf { MJTContentServiceImpl(api, noToken).getTrendingStickers() })

        // A caller's cancellation while the request is in flight stays a cancellation.
        val hanging = object : MJTShoppingApi {
            // Suspends until cancelled, so the request never completes.
            override suspend fun validate(zenrovioUserAccessToken: String, shoppingOrderIdentifier: MJTShoppingOrderIdentifier): Response<Unit> = awaitCancellation()
        }
        val order = MJTShoppingOrderIdentifier("com.alremex", "sticker.pack.sku", "STICKER_PACK", "pk-fruits", "token-4")
        // withTimeout cancels after 200 ms; its TimeoutCancellationException is a
        // CancellationException, which must come out unchanged rather than as an MJTException.
        val cancelled = runCatching { withTimeout(200) { MJTShoppingServiceImpl(hanging, anyToken).validate(order) } }
        assertTrue(cancelled.exceptionOrNull() is CancellationException)
    }

    /**
     * Returns the code of the MJTException the call throws; a call that ends normally fails the
     * test, and the final return is only reached if fail does not throw.
     */
    private suspend fun codeOf(call: suspend () -> Any): Int {
        try {
            call()
        } catch (e: MJTException) {
            return e.code
        }
        fail("no MJTException")
        return 0
    }
}
