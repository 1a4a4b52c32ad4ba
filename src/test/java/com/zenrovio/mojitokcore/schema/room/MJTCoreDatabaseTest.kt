/*
 * Runs the recent-sticker and shopping-order DAOs against a fresh in-memory MJTCoreDatabase for
 * each test instance, closed after each test. Main-thread queries are allowed so the DAO calls can
 * run directly inside runBlocking. One test checks the recent table's row cap and date order. The
 * other walks shopping orders through the not purchased, purchased and validated states.
 */
package com.zenrovio.mojitokcore.schema.room

import androidx.room.Room
import com.zenrovio.mojitokcore.schema.room.entity.MJTRecentStickerEntity
import com.zenrovio.mojitokcore.service.request.MJTShoppingOrderIdentifier
import com.zenrovio.mojitokcore.service.response.MJTSticker
import com.zenrovio.mojitokcore.service.response.sticker.MJTImage
import java.util.Date
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class MJTCoreDatabaseTest {
    private val db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), MJTCoreDatabase::class.java)
        .allowMainThreadQueries().build()

    @After
    fun close() = db.close()

    /**
     * The image URL embeds the sticker id, so the last assertion of the recent test can check that
     * the stored sticker comes back intact from the table.
     */
    private fun sticker(id: String) = MJTSticker(id, "pack", listOf(MJTImage("w180", "png", "http://cdn.sticker-sdk.example/$id.png")))

    @Test
    fun recentStickers_keepTheNewest40_andAChosenAgainStickerMovesUp() = runBlocking {
        val dao = db.recentStickerDAO
        // Inserts s0 to s41, forty-two rows dated 0 to 41 seconds, then re-inserts s1 with the
        // newest date of 100 seconds. limitMaxRows must drop the two oldest rows, s0 and s2.
        // Sorted by date, s3 is then first and s1 last.
        for (i in 0..41) dao.insertOrUpdate(MJTRecentStickerEntity("s$i", sticker("s$i"), Date(1000L * i)))
        dao.insertOrUpdate(MJTRecentStickerEntity("s1", sticker("s1"), Date(100_000)))
        dao.limitMaxRows()
        val rows = dao.selectAllOrderByDate().first()
        assertEquals(40, rows.size)
        assertEquals("s3", rows.first().id)
        assertEquals("s1", rows.last().id)
        assertEquals("http://cdn.sticker-sdk.example/s1.png", rows.last().mjtSticker.images[0].url)
    }

    @Test
    fun shoppingOrders_lastNotPurchased_thenPurchasedNotValidated_thenValidated() = runBlocking {
        val dao = db.shoppingOrderDAO
        // p1 is inserted before p2, so getLastNotPurchased returns the newer p2.
        val first = MJTShoppingOrderIdentifier("com.alremex", "sku", "STICKER_PACK", "p1", null)
        dao.insertNew(first)
        dao.insertNew(first.copy(productId = "p2"))
        val last = dao.getLastNotPurchased()!!
        assertEquals("p2", last.identifier.productId)

        // After p2 is marked purchased with its token, p1 is the newest unpurchased order, and p2
        // is the only order that is purchased but not validated.
        dao.updateWithPurchased(last, "token", "order-1", 5L)
        assertEquals("p1", dao.getLastNotPurchased()!!.identifier.productId)
        val purchased = dao.getAllPurchasedNotValidated()
        assertEquals(listOf("token"), purchased.map { it.purchaseToken })

        dao.updateValidated(purchased[0])
        assertEquals(emptyList<Any>(), dao.getAllPurchasedNotValidated())
        // deleteAllNotPurchased removes p1. deleteExpiredAndNotValid with the largest cutoff still
        // leaves one row, the validated p2, so validated orders survive that purge; the count
        // comes from a raw query on mjt_shopping_order.
        dao.deleteAllNotPurchased()
        assertNull(dao.getLastNotPurchased())
        dao.deleteExpiredAndNotValid(Long.MAX_VALUE)
        assertEquals(1, db.query("SELECT * FROM mjt_shopping_order", null).count)
    }
}
