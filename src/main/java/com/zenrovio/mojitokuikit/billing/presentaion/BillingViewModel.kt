/*
 * Exposes billing state to the UI by delegating to a BillingUsecase and to MJTManager's billing
 * provider, converting flows to LiveData where views observe them. A purchase goes through
 * launchBillingFlow. It looks up the registered sticker-pack SKU and checks that SKU's status
 * LiveData. It then records a shopping order on the IO dispatcher before starting the provider's
 * billing flow on the main dispatcher. The status LiveData is built lazily on first use and reused
 * for the ViewModel's life.
 */
package com.zenrovio.mojitokuikit.billing.presentaion

import android.app.Activity
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import com.android.billingclient.api.SkuDetails
import com.zenrovio.mojitokcore.DLog
import com.zenrovio.mojitokcore.MJTManager
import com.zenrovio.mojitokcore.MJTManager.InAppProduct
import com.zenrovio.mojitokcore.service.request.MJTShoppingOrderIdentifier
import com.zenrovio.mojitokuikit.billing.BillingStatus
import com.zenrovio.mojitokuikit.billing.BillingUpdate
import com.zenrovio.mojitokuikit.billing.domain.BillingUsecase
import com.zenrovio.mojitokuikit.shopping.ShoppingEvent
import com.zenrovio.mojitokuikit.util.DefaultDispatcherProvider
import com.zenrovio.mojitokuikit.util.DispatcherProvider
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * launchBillingFlow takes its Main and IO contexts from this provider, which defaults to
 * DefaultDispatcherProvider.
 */
class BillingViewModel(
    private val billingUsecase: BillingUsecase,
    private val dispatchers: DispatcherProvider = DefaultDispatcherProvider()
) : ViewModel() {
    companion object {
        private const val TAG = "MJTBillingViewModel"
    }
    fun getPurchaseUpdates(): Flow<BillingUpdate> = billingUsecase.observePurchases()

    var busy = false
    var shoppingCompleted = false

    fun getPurchaseStateLiveData(): LiveData<Boolean> =
        billingUsecase.observeConnected().asLiveData()

    fun getBillingObserver(): LifecycleObserver = MJTManager.billingProvider

    fun getPurchaseEvents(): Flow<BillingStatus> = billingUsecase.observePurchaseEvents()

    fun queryPurchases() {
        // Returns before notifyPurchaseSuccess runs; the work is tied to viewModelScope and is
        // cancelled when the ViewModel is cleared.
        viewModelScope.launch { billingUsecase.notifyPurchaseSuccess() }
    }

    /**
     * Backed by the usecase's observeSkuPurchased; the lazy sticker-pack status uses this.
     */
    fun observeSkuStatus(sku: String): LiveData<Boolean> =
        billingUsecase.observeSkuPurchased(sku).asLiveData()

    fun observeSkuPurchased(sku: String): LiveData<Boolean> =
        billingUsecase.observeSkuAvailable(sku).asLiveData()

    fun getShoppingFlow(): Flow<ShoppingEvent> = billingUsecase.observeShoppingOrders()
    fun getSkuDetailsFlow(): StateFlow<List<SkuDetails>> = billingUsecase.observeSkuDetails()


    /**
     * True means the launch was scheduled, not that the purchase succeeded; productId only enters
     * the order identifier, the SKU is always the sticker-pack one.
     */
    fun launchBillingFlow(activity: Activity, productId: String): Boolean {
        DLog.d("MJTBillingViewModel: launchBillingFlow called productId=[$productId]")

            val productType = InAppProduct.STICKER_PACK

            val sku = MJTManager.getRegisteredSku(productType)

            // Checked first, so the lazy status below, which force-unwraps the same lookup, is
            // never reached here with a missing SKU.
            if (sku == null) {
                DLog.e("MJTBillingViewModel: launchBillingFlow: purchase Must register InAppProducts and use proper MJTProductType argument")
                return false
            }

            // Reads the current value synchronously: null (nothing emitted yet) or false refuses
            // the launch and returns false.
            if (getStickerPackLiveData().value != null && getStickerPackLiveData().value == true) {
                viewModelScope.launch(dispatchers.getMain()) {
                    // withContext suspends until the order is handled, so the billing screen opens
                    // only afterwards.
                    withContext(dispatchers.getIO()) {
                        val packageName = MJTManager.applicationContext.packageName
                        val orderIdentifier = MJTShoppingOrderIdentifier(
                            packageName,
                            sku,
                            productType.type,
                            productId,
                            null
                        )
                        billingUsecase.handleShoppingOrder(orderIdentifier)
                    }
                    MJTManager.billingProvider.launchBillingFlow(activity, sku)

                }
                return true
            } else {
                DLog.e("MJTBillingViewModel:launchBillingFlow: Shopping could not start because previous shopping was not completed. [$sku]")
                return false
            }

    }


    private val stickerPackLiveData: LiveData<Boolean> by lazy {
        val productType = InAppProduct.STICKER_PACK
        // Throws NullPointerException on first access if no SKU is registered for STICKER_PACK.
        val sku = MJTManager.getRegisteredSku(productType)!!
        observeSkuStatus(sku)
    }

    /**
     * Java callers see this getter as stickerPackStatus.
     */
    @JvmName("stickerPackStatus") fun getStickerPackLiveData(): LiveData<Boolean> = stickerPackLiveData

}
