package com.zenrovio.mojitokuikit.extensions

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

/**
 * Collects [flow] while [lifecycleOwner] is at least started: collection starts on ON_START, is
 * cancelled on ON_STOP and starts again on the next ON_START; ON_DESTROY removes the observer.
 */
class FlowObserver<T>(
    lifecycleOwner: LifecycleOwner,
    private val flow: Flow<T>,
    private val collector: suspend (T) -> Unit
) {
    private var job: Job? = null

    init {
        lifecycleOwner.lifecycle.addObserver(object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                when (event) {
                    Lifecycle.Event.ON_START -> {
                        job = source.lifecycleScope.launch {
                            flow.collect { collector(it) }
                        }
                    }
                    Lifecycle.Event.ON_STOP -> {
                        job?.cancel()
                        job = null
                    }
                    Lifecycle.Event.ON_DESTROY -> source.lifecycle.removeObserver(this)
                    else -> Unit
                }
            }
        })
    }
}

/**
 * Collects this flow while [lifecycleOwner] is at least started (see [FlowObserver]); the flow's
 * own operators, such as onEach, do the work.
 */
fun <T> Flow<T>.launchIn(lifecycleOwner: LifecycleOwner): FlowObserver<T> =
    FlowObserver(lifecycleOwner, this) {}
