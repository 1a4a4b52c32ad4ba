/*
 * Holds the downloaded-pack list and readiness state for a screen that observes LiveData.
 * loadDownloadedPacks and syncDownloadedPacks each run an interactor call on the IO dispatcher and
 * post its ResultFetched into downloadedPacks. readyState combines that result with the app token
 * state and is recomputed whenever either one changes. connectivityStatus exposes the connectivity
 * flow as LiveData.
 */
package com.zenrovio.mojitokuikit.ui.base.presentation

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import com.zenrovio.mojitokcore.DLog
import com.zenrovio.mojitokcore.MJTAuthProvider
import com.zenrovio.mojitokcore.MJTConnectivityManager
import com.zenrovio.mojitokcore.MJTUserTokenProvider
import com.zenrovio.mojitokcore.schema.room.entity.MJTDownloadedPackEntity
import com.zenrovio.mojitokuikit.result.ResultFetched
import com.zenrovio.mojitokuikit.ui.base.domain.DownloadedPacksInteractor
import com.zenrovio.mojitokuikit.util.DefaultDispatcherProvider
import com.zenrovio.mojitokuikit.util.DispatcherProvider
import kotlinx.coroutines.launch

class DownloadedPacksViewModel(
    private val downloadedPacksUseCase: DownloadedPacksInteractor,
    private val userTokenProvider: MJTUserTokenProvider,
    private val dispatchers: DispatcherProvider = DefaultDispatcherProvider()
) : ViewModel() {

    companion object {
        const val TAG = "MJTBaseViewModel"
    }

    /**
     * The token flow is turned into LiveData only once, on the first read of appTokenState, and
     * the init block makes that read during construction.
     */
    private val appTokenStateLazy = lazy { userTokenProvider.appTokenStateFlow.asLiveData() }

    /**
     * Starts as loading, so readyState stays false until a load or sync posts a result.
     */
    var downloadedPacks: MutableLiveData<ResultFetched<List<MJTDownloadedPackEntity>>> =
        MutableLiveData(ResultFetched.loading())
    val readyState = MediatorLiveData<Boolean>()

    val connectivityStatus = MJTConnectivityManager.connectivityStatusFlow.asLiveData()

    fun loadDownloadedPacks() {
        DLog.v("$TAG: initDownloadedPacks start")
        // postValue is needed because this runs off the main thread; the cached packs replace the
        // current value.
        viewModelScope.launch(dispatchers.getIO()) {
            downloadedPacks.postValue(downloadedPacksUseCase.getCachedPacks())
        }
    }

    fun syncDownloadedPacks() {
        DLog.v("$TAG: syncDownloadedPacks called")
        // Marks the packs as loading before the full load starts, so a finished earlier result no
        // longer counts as ready.
        downloadedPacks.postValue(ResultFetched.loading())
        viewModelScope.launch(dispatchers.getIO()) {
            downloadedPacks.postValue(downloadedPacksUseCase.loadAllPacks())
        }
    }

    val appTokenState: LiveData<MJTAuthProvider.MJTAppTokenState>
        get() = appTokenStateLazy.value

    override fun onCleared() {
        DLog.v("$TAG: onCleared")
    }

    init {
        // Ready once the app token is valid and the packs are no longer loading
        readyState.addSource(appTokenState) {
            // For example, token SUCCESS with packs still LOADING gives false, and token SUCCESS
            // with a finished result gives true.
            readyState.value =
                appTokenState.value == MJTAuthProvider.MJTAppTokenState.SUCCESS &&
                        downloadedPacks.value != null &&
                        downloadedPacks.value?.status != ResultFetched.Status.LOADING
        }
        // Repeats the same rule, so a change in either source alone refreshes the state.
        readyState.addSource(downloadedPacks) {
            readyState.value =
                appTokenState.value == MJTAuthProvider.MJTAppTokenState.SUCCESS &&
                        downloadedPacks.value != null &&
                        downloadedPacks.value?.status != ResultFetched.Status.LOADING
        }
    }
}
