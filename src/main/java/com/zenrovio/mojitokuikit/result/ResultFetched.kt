package com.zenrovio.mojitokuikit.result

/**
 * Wrapper for data and information about the state of the data.
 * [status] indicates whether the data was loaded, failed to load or is being loaded.
 * [data] holds the data (if any).
 * [message] holds the exception message if an operation fails.
 * [errorCode] holds the error code if an operation fails.
 */
data class ResultFetched<out T>(val status: Status, val data: T?, val message: String?,
                                val errorCode: Int?) {

    enum class Status {
        SUCCESS,
        ERROR,
        LOADING;
    }

    companion object {
        /**
         * An ERROR result never carries data; only the message and code are set.
         */
        fun <T> error(message: String, code: Int): ResultFetched<T>
                = ResultFetched(Status.ERROR, null, message, code)
        /**
         * A SUCCESS result may still hold null data, so callers must not treat SUCCESS as a
         * guarantee of non-null data.
         */
        fun <T> success(data: T?): ResultFetched<T> = ResultFetched(Status.SUCCESS,
                data, null, null)
        fun <T> loading(data: T? = null): ResultFetched<T> = ResultFetched(
                Status.LOADING, data, null, null)
    }
}
