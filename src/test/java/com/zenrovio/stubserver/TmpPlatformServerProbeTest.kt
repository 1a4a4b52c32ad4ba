package com.zenrovio.stubserver

import org.junit.Assert.assertEquals
import org.junit.Test
import java.net.HttpURLConnection
import java.net.URL

class TmpPlatformServerProbeTest {
    @Test
    fun serves() {
        val server = PlatformServer().start()
        try {
            val c = URL(server.baseUrl() + "stickers/cat-love.png").openConnection() as HttpURLConnection
            assertEquals(200, c.responseCode)
            assertEquals("image/png", c.contentType)
            val a = URL(server.baseUrl() + "auth/app-token").openConnection() as HttpURLConnection
            a.requestMethod = "POST"; a.setRequestProperty("Zenrovio-Application-Id", "sample-app-id"); a.setRequestProperty("Zenrovio-Application-Token", "sample-app-token")
            a.doOutput = true; a.outputStream.close()
            assertEquals(200, a.responseCode)
            println("PROBE " + String(a.inputStream.readAllBytes()))
        } finally {
            server.stop()
        }
    }
}
