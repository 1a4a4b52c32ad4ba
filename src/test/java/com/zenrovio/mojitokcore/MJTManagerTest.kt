/*
 * Checks MJTManager's static helpers. getSubdomain must give a fixed value for a sample app id,
 * and the same value whatever the id's case or the JVM's default locale. setMainColorAndValidate
 * must store a color only when it matches its rule. The color checks run in order, because each
 * rejected value is compared with the color kept by the last accepted call.
 */
package com.zenrovio.mojitokcore

import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MJTManagerTest {

    @Test
    fun getSubdomain_isTheFirst16HexOfTheSaltedDigestOfTheLowercasedId() {
        assertEquals("2d097ae8482fe13f", MJTManager.getSubdomain("SampleApp-01"))
        assertEquals(MJTManager.getSubdomain("SampleApp-01"), MJTManager.getSubdomain("sampleapp-01"))
    }

    @Test
    fun getSubdomain_isTheSameUnderATurkishDefaultLocale() {
        val expected = MJTManager.getSubdomain("SampleApp-ID")
        val default = Locale.getDefault()
        // Under a Turkish default locale, locale-sensitive lowercasing turns 'I' into a dotless i.
        // An equal result here shows the id is lowercased without depending on the default locale.
        // The finally block puts the default back so later tests in the same JVM keep their
        // locale.
        Locale.setDefault(Locale("tr", "TR"))
        try {
            assertEquals(expected, MJTManager.getSubdomain("SampleApp-ID"))
        } finally {
            Locale.setDefault(default)
        }
    }

    @Test
    fun setMainColorAndValidate_acceptsOnly6Or8HexDigits() {
        MJTManager.setMainColorAndValidate("#12ab56")
        assertEquals("#12ab56", MJTManager.mainColor)
        MJTManager.setMainColorAndValidate("#FF3278FF")
        assertEquals("#FF3278FF", MJTManager.mainColor)
        // Each bad value breaks one rule: "#FFF" has too few digits, "12ab56" has no '#',
        // "#12ab5g" has a non-hex digit, and "#12345678A" has nine digits. None may replace the
        // stored "#FF3278FF".
        for (bad in listOf("#FFF", "12ab56", "#12ab5g", "#12345678A")) {
            MJTManager.setMainColorAndValidate(bad)
            assertEquals("#FF3278FF", MJTManager.mainColor)
        }
    }
}
