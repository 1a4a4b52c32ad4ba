/*
 * Wraps setup, login and logout of the Zenrovio SDK in static calls. initialize passes the app id
 * and context, a fixed main colour, and a single in-app product sku. login and logout each launch
 * on a new IO coroutine scope, so they return before the SDK call finishes.
 */
package com.alremex.zenrovio.kt

import android.content.Context
import android.util.Log
import com.zenrovio.mojitokcore.Zenrovio
import com.zenrovio.mojitokcore.schema.pay.MJTInAppProductSkuHolder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ZenrovioInitializer  {

  companion object {
    fun initialize(applicationContext: Context, applicationId: String, sku: String) {
      Zenrovio.setup(applicationId, applicationContext)
      Zenrovio.setMainColor("#8800ff")
      Zenrovio.registerInAppProducts(MJTInAppProductSkuHolder(sku))
    }

    /**
     * Only a non-null value in the first callback is logged. The second callback only logs that it
     * fired.
     */
    fun login(zenrovioApplicationToken:String, userId: String) {
      CoroutineScope(Dispatchers.IO).launch {
        Zenrovio.login(
          zenrovioApplicationToken,
          userId,
          {
            it?.let {
              // The code and message have no separator, e.g. 401 and "expired" give "...zenrovio
              // 401expired".
              val message = String.format("failed to login zenrovio %d%s", it.code, it.message)
              Log.d("MJT", message)
            }
          },
          {
            Log.d("MJT", "ReplaceTokenListener Event")
          }
        )
      }
    }

    fun logout() {
      CoroutineScope(Dispatchers.IO).launch {
        Zenrovio.logout()
      }
    }
  }
}
