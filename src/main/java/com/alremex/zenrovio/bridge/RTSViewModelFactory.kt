package com.alremex.zenrovio.bridge

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.zenrovio.mojitokuikit.viewmodel.MJTStickerChoiceViewModel

/**
 * Makes the MJTStickerChoiceViewModel that the view managers and the UI kit's fragments share in
 * the activity's store (whichever asks first creates it).
 */
class RTSViewModelFactory : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T = modelClass.cast(MJTStickerChoiceViewModel())!!
}
