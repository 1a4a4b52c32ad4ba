/*
 * Turns the data source's raw ResponseBody into a ResultFetched by running the fetch inside
 * callApi. Callers above the data layer then get a ResultFetched instead of the service's response
 * type.
 */
package com.zenrovio.mojitokuikit.ui.features.emotion_tag.data

import com.zenrovio.mojitokcore.service.response.MJTTag2Stickers
import com.zenrovio.mojitokuikit.result.ResultFetched
import com.zenrovio.mojitokuikit.result.callApi
import com.zenrovio.mojitokuikit.ui.features.emotion_tag.domain.TagStickerRepository

class TagStickerRepositoryImpl(
        private val dataSource: TagStickerDataSource
) : TagStickerRepository {

    override suspend fun fetchTagStickers(lang: String): ResultFetched<List<MJTTag2Stickers>> {
        return callApi {
            dataSource.fetchTagStickers(lang)
        }
    }
}
