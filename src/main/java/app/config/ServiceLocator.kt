package app.config

import com.zenrovio.mojitokcore.MJTAnalyticsService
import com.zenrovio.mojitokcore.MJTConnectivityManager
import com.zenrovio.mojitokcore.MJTConnectivityStatus
import com.zenrovio.mojitokcore.MJTContentServiceImpl
import com.zenrovio.mojitokcore.MJTInventoryServiceImpl
import com.zenrovio.mojitokcore.MJTManager
import com.zenrovio.mojitokcore.MJTSearchService
import com.zenrovio.mojitokcore.MJTShoppingServiceImpl
import com.zenrovio.mojitokcore.MJTUserTokenProvider
import com.zenrovio.mojitokcore.schema.room.MJTCoreDatabase
import com.zenrovio.mojitokcore.schema.room.MJTDownloadedPackDAO
import com.zenrovio.mojitokcore.schema.room.MJTRecentStickerDAO
import com.zenrovio.mojitokcore.schema.room.MJTShoppingOrderDAO
import com.zenrovio.mojitokcore.service.MJTAnalyticsApi
import com.zenrovio.mojitokcore.service.MJTContentsApi
import com.zenrovio.mojitokcore.service.MJTInventoryApi
import com.zenrovio.mojitokcore.service.MJTShoppingApi
import com.zenrovio.mojitokcore.service.RetrofitClient
import com.zenrovio.mojitokcore.service.RetrofitClientCached
import com.zenrovio.mojitokuikit.billing.data.BillingRepositoryImpl
import com.zenrovio.mojitokuikit.billing.data.PlayStoreBillingDataSource
import com.zenrovio.mojitokuikit.billing.domain.BillingUsecase
import com.zenrovio.mojitokuikit.shopping.OrderValidatorImpl
import com.zenrovio.mojitokuikit.shopping.PurchaseValidator
import com.zenrovio.mojitokuikit.shopping.ShoppingOrderRepositoryImpl
import com.zenrovio.mojitokuikit.ui.base.data.DownloadedPackLocalDataSourceImpl
import com.zenrovio.mojitokuikit.ui.base.data.DownloadedPackRemoteDataSourceImpl
import com.zenrovio.mojitokuikit.ui.base.data.DownloadedPackRepositoryImpl
import com.zenrovio.mojitokuikit.ui.base.domain.DownloadedPacksInteractor
import com.zenrovio.mojitokuikit.ui.features.emotion_tag.data.RemoteTagStickerDataSource
import com.zenrovio.mojitokuikit.ui.features.emotion_tag.data.TagStickerRepositoryImpl
import com.zenrovio.mojitokuikit.ui.features.emotion_tag.domain.GetTagStickersUseCase
import com.zenrovio.mojitokuikit.ui.features.recent.data.RecentStickerLocalDataSource
import com.zenrovio.mojitokuikit.ui.features.recent.data.RecentStickerRepositoryImpl
import com.zenrovio.mojitokuikit.ui.features.recent.domain.MJTRecentInteractor
import com.zenrovio.mojitokuikit.ui.features.search.data.KeywordTagsRemoteDataSource
import com.zenrovio.mojitokuikit.ui.features.search.data.KeywordTagsRepositoryImpl
import com.zenrovio.mojitokuikit.ui.features.search.data.StickerSearchRemoteDataSource
import com.zenrovio.mojitokuikit.ui.features.search.data.StickerSearchRepositoryImpl
import com.zenrovio.mojitokuikit.ui.features.search.domain.KeywordTagsUseCase
import com.zenrovio.mojitokuikit.ui.features.search.domain.StickerSearchUseCase
import com.zenrovio.mojitokuikit.ui.features.trending.data.RemoteTrendingStickerDataSource
import com.zenrovio.mojitokuikit.ui.features.trending.data.TrendingStickerRepository
import com.zenrovio.mojitokuikit.ui.features.trending.domain.GetTrendingStickersUseCase
import com.zenrovio.mojitokuikit.ui.rts.data.RtsRepositoryImpl
import com.zenrovio.mojitokuikit.ui.rts.data.SearchServiceDataSource
import com.zenrovio.mojitokuikit.ui.rts.domain.SearchStickersUsecase

/**
 * 전역 단일 ServiceLocator
 * - lazy + val 로 선언해두면 Kotlin이 thread-safe DCL(double-checked locking) 로 보장
 */
object ServiceLocator {

    // ── core/provider ──────────────────────────────
    val userTokenProvider : MJTUserTokenProvider by lazy { MJTManager.authProvider }
    /**
     * Each provider is read from MJTManager on first access and then kept for the life of the
     * process, so a provider swapped later is never seen here. This searchProvider instance is
     * shared by searchDomain, rtsDomain and searchFacade.
     */
    val searchProvider    : MJTSearchService      by lazy { MJTManager.searchProvider }
    /**
     * The MJTConnectivityManager object itself serves as the status source, and only
     * analyticsService uses it.
     */
    val connectivityStatus: MJTConnectivityStatus by lazy { MJTConnectivityManager }

    // ── core service ──────────────────────────────
    val analyticsService: MJTAnalyticsService by lazy {
        // Reading analyticsService first also initializes userTokenProvider and
        // connectivityStatus. If a constructor throws, lazy caches nothing and retries the whole
        // chain on the next read.
        MJTAnalyticsService(
            RetrofitClient.instance.create(MJTAnalyticsApi::class.java),
            userTokenProvider,
            connectivityStatus
        )
    }

    /**
     * Only baseDomain consumes inventoryService, through DownloadedPackRemoteDataSourceImpl.
     */
    val inventoryService: MJTInventoryServiceImpl by lazy {
        MJTInventoryServiceImpl(
            RetrofitClient.instance.create(MJTInventoryApi::class.java),
            userTokenProvider
        )
    }

    /**
     * Unlike the other services, this one builds its API from RetrofitClientCached. Its single
     * instance backs both emotionTagDomain and trendingDomain.
     */
    val contentService: MJTContentServiceImpl by lazy {
        MJTContentServiceImpl(
            RetrofitClientCached.instance.create(MJTContentsApi::class.java),
            userTokenProvider
        )
    }
    /**
     * shoppingService is used only inside shoppingDomain, through OrderValidatorImpl.
     */
    val shoppingService: MJTShoppingServiceImpl by lazy {
        MJTShoppingServiceImpl(
            RetrofitClient.instance.create(MJTShoppingApi::class.java),
            userTokenProvider
        )
    }

    // ── Room DAO ────────────────────────────────
    val downloadedPackDao: MJTDownloadedPackDAO   by lazy { MJTCoreDatabase.instance.downloadedPackDAO }
    /**
     * MJTCoreDatabase.instance is first touched by whichever DAO property is read first, and each
     * DAO reference is then cached separately.
     */
    val recentStickerDao : MJTRecentStickerDAO    by lazy { MJTCoreDatabase.instance.recentStickerDAO }
    /**
     * Only ShoppingOrderRepositoryImpl inside shoppingDomain uses shoppingOrderDao.
     */
    val shoppingOrderDao : MJTShoppingOrderDAO by lazy { MJTCoreDatabase.instance.shoppingOrderDAO }

    // ── domain ───────────────────
    private val shoppingDomain : PurchaseValidator by lazy {
        // Kept private so callers reach it only through billingDomain and baseDomain. Both get
        // this same PurchaseValidator instance, so any order state it holds is shared between
        // billing and downloaded-pack flows.
        PurchaseValidator(ShoppingOrderRepositoryImpl(shoppingOrderDao), OrderValidatorImpl(shoppingService))
    }
    val billingDomain        : BillingUsecase by lazy {
        // MJTManager.billingProvider is captured when billingDomain is first read. Reading it also
        // forces shoppingDomain, and with it shoppingService and shoppingOrderDao.
        BillingUsecase(BillingRepositoryImpl(PlayStoreBillingDataSource(MJTManager.billingProvider)), shoppingDomain)
    }
    val baseDomain: DownloadedPacksInteractor by lazy {
        // This is the one domain object that joins a local DAO source with a remote inventory
        // source. It also shares shoppingDomain with billingDomain.
        DownloadedPacksInteractor(
            DownloadedPackRepositoryImpl(
                DownloadedPackLocalDataSourceImpl(downloadedPackDao),
                DownloadedPackRemoteDataSourceImpl(inventoryService)
            ),
            shoppingDomain
        )
    }

    val emotionTagDomain: GetTagStickersUseCase by lazy {
        // The tag-sticker chain runs repository to remote data source to contentService, so it
        // goes through the cached Retrofit client.
        GetTagStickersUseCase(
            TagStickerRepositoryImpl(RemoteTagStickerDataSource(contentService))
        )
    }

    val searchDomain : KeywordTagsUseCase by lazy {
        // Keyword tags come only from the remote search provider, with no local source in the
        // chain.
        KeywordTagsUseCase(KeywordTagsRepositoryImpl(KeywordTagsRemoteDataSource(searchProvider)))
    }

    val recentDomain : MJTRecentInteractor by lazy {
        // The recent-sticker chain is local only, backed by recentStickerDao, with no network
        // service involved.
        MJTRecentInteractor(RecentStickerRepositoryImpl(RecentStickerLocalDataSource(recentStickerDao)))
    }

    val rtsDomain : SearchStickersUsecase by lazy {
        // This is the second of three search chains built on the same searchProvider.
        SearchStickersUsecase(RtsRepositoryImpl(SearchServiceDataSource(searchProvider)))
    }

    val trendingDomain : GetTrendingStickersUseCase by lazy {
        // This chain shares contentService, and thus the cached client, with emotionTagDomain.
        GetTrendingStickersUseCase(
            TrendingStickerRepository(RemoteTrendingStickerDataSource(contentService))

        )
    }


    val searchFacade : StickerSearchUseCase by lazy {
        // This is the third consumer of searchProvider, alongside searchDomain and rtsDomain. Each
        // of the three wraps it in its own data source and repository.
        StickerSearchUseCase(StickerSearchRepositoryImpl(StickerSearchRemoteDataSource(searchProvider)))
    }
}
