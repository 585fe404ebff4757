/*
 * Wraps Retrofit calls so that only the latest of a kind stays live. getNewCall cancels the
 * previous KeptCall, which cancels its own call and every clone taken from it, and then wraps the
 * new call. KeptCall passes execute, enqueue and the other methods straight to its delegate, and
 * records clones so that a later cancel reaches them. A clone taken after cancel is cancelled at
 * once. Both classes synchronize on their own instances.
 */
package com.valmelia.booking.lib.network;

import com.valmelia.booking.lib.network.http.response.WsResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;
import okio.Timeout;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Keeps one call of a kind in flight: handing in a new call cancels the previous one, including
 * the copies made of it with clone(), which is how requests are run.
 */
public class SingleCallKeeper<T> {

    private KeptCall current;

    public synchronized Call<WsResponse<T>> getNewCall(Call<WsResponse<T>> call) {
        // Cancelling before replacing stops a request that is still running once a newer one is
        // handed in.
        if (current != null) {
            current.cancel();
        }
        current = new KeptCall(call);
        return current;
    }

    private class KeptCall implements Call<WsResponse<T>> {
        private final Call<WsResponse<T>> delegate;
        private final List<Call<WsResponse<T>>> clones = new ArrayList<>();
        private boolean canceled;

        KeptCall(Call<WsResponse<T>> delegate) {
            this.delegate = delegate;
        }

        @Override
        public Response<WsResponse<T>> execute() throws IOException {
            return delegate.execute();
        }

        @Override
        public void enqueue(Callback<WsResponse<T>> callback) {
            delegate.enqueue(callback);
        }

        @Override
        public boolean isExecuted() {
            return delegate.isExecuted();
        }

        @Override
        public synchronized void cancel() {
            // The flag is set first, so a clone requested after this point comes back already
            // cancelled.
            canceled = true;
            delegate.cancel();
            for (Call<WsResponse<T>> clone : clones) {
                clone.cancel();
            }
        }

        @Override
        public synchronized boolean isCanceled() {
            // Stays true after cancel, even if the delegate does not report itself as cancelled.
            return canceled || delegate.isCanceled();
        }

        @Override
        public synchronized Call<WsResponse<T>> clone() {
            Call<WsResponse<T>> clone = delegate.clone();
            // A clone of a cancelled call is cancelled before it is returned, so a request run
            // from it does not escape the cancellation.
            if (canceled) {
                clone.cancel();
            } else {
                clones.add(clone);
            }
            return clone;
        }

        @Override
        public Request request() {
            return delegate.request();
        }

        @Override
        public Timeout timeout() {
            return delegate.timeout();
        }
    }
}
