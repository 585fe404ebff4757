/*
 * A Retrofit call of the card-payment SDK stand-in (com.talrono.judokit) that goes to the stand-in
 * gateway instead of the network: the answer is made when the call runs and, when enqueued,
 * delivered on the main thread as Retrofit does on Android.
 */
package com.talrono.judokit.android.api.factory

import android.os.Handler
import android.os.Looper
import okhttp3.Request
import okio.Timeout
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.IOException

internal class StandInCall<T>(private val path: String, private val answer: () -> T) : Call<T> {

    @Volatile
    private var executed = false

    @Volatile
    private var canceled = false

    override fun execute(): Response<T> {
        markExecuted()
        if (canceled) throw IOException("Canceled")
        return Response.success(answer())
    }

    override fun enqueue(callback: Callback<T>) {
        markExecuted()
        // Unlike a Retrofit call, which runs its request on a background thread, this runs the
        // answer at once on the calling thread and only posts the result.
        val result = runCatching { answer() }
        Handler(Looper.getMainLooper()).post {
            when {
                canceled -> callback.onFailure(this, IOException("Canceled"))
                result.isSuccess -> callback.onResponse(this, Response.success(result.getOrThrow()))
                else -> callback.onFailure(this, result.exceptionOrNull()!!)
            }
        }
    }

    private fun markExecuted() {
        synchronized(this) {
            check(!executed) { "Already executed." }
            executed = true
        }
    }

    override fun isExecuted() = executed

    override fun cancel() {
        canceled = true
    }

    override fun isCanceled() = canceled

    override fun clone(): Call<T> = StandInCall(path, answer)

    override fun request(): Request = Request.Builder().url("http://localhost/$path").build()

    override fun timeout(): Timeout = Timeout.NONE
}
