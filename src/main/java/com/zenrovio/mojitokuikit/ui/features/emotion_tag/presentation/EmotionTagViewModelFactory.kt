/*
 * Builds EmotionTagViewModel with the given use case and the default dispatcher provider. It
 * returns the result as the requested type through an unchecked cast, whatever class is asked for.
 */
package com.zenrovio.mojitokuikit.ui.features.emotion_tag.presentation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.zenrovio.mojitokuikit.ui.features.emotion_tag.domain.GetTagStickersUseCase

internal class EmotionTagViewModelFactory(private val usecase: GetTagStickersUseCase) :
    ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return EmotionTagViewModel(usecase) as T
    }
}
