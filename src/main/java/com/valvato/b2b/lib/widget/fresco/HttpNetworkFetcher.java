/*
 * Plugs OkHttp into Fresco's image pipeline. fetch builds a GET request with no-store cache
 * control and links the producer context's cancellation to the OkHttp call. It then enqueues the
 * call. The OkHttp callback passes the response stream and its length to Fresco's callback, or
 * reports a failure or cancellation through handleException. Each fetch has its own FetchState and
 * Call; the client is the only shared state.
 */
package com.valvato.b2b.lib.widget.fresco;

import android.os.Looper;

import com.facebook.imagepipeline.image.EncodedImage;
import com.facebook.imagepipeline.producers.BaseNetworkFetcher;
import com.facebook.imagepipeline.producers.BaseProducerContextCallbacks;
import com.facebook.imagepipeline.producers.Consumer;
import com.facebook.imagepipeline.producers.FetchState;
import com.facebook.imagepipeline.producers.NetworkFetcher;
import com.facebook.imagepipeline.producers.ProducerContext;

import java.io.IOException;

import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Fresco network fetcher that downloads images with the app's OkHttpClient. Fresco keeps its own
 * disk cache, so OkHttp is told not to store the responses.
 */
public class HttpNetworkFetcher extends BaseNetworkFetcher<FetchState> {
    private final OkHttpClient client;

    public HttpNetworkFetcher(OkHttpClient client) {
        this.client = client;
    }

    @Override
    public FetchState createFetchState(Consumer<EncodedImage> consumer, ProducerContext producerContext) {
        // The plain FetchState is enough, as no data other than the consumer and the context is
        // kept per request.
        return new FetchState(consumer, producerContext);
    }

    @Override
    public void fetch(final FetchState fetchState, final NetworkFetcher.Callback callback) {
        final Request request;
        try {
            request = new Request.Builder()
                    .cacheControl(new CacheControl.Builder().noStore().build())
                    .url(fetchState.getUri().toString())
                    .get()
                    .build();
        } catch (Exception e) {
            // e.g. a URI OkHttp cannot take
            callback.onFailure(e);
            return;
        }
        // The call is created before the cancel listener so the listener can capture it.
        final Call call = client.newCall(request);

        // The listener is registered before enqueue, so a cancellation requested while the request
        // runs still reaches the call.
        fetchState.getContext().addCallbacks(new BaseProducerContextCallbacks() {
            @Override
            public void onCancellationRequested() {
                // Cancelling may close a socket, which is not allowed on the main thread.
                if (Looper.myLooper() != Looper.getMainLooper()) {
                    call.cancel();
                } else {
                    // The dispatcher's executor runs the cancel on a background thread.
                    client.dispatcher().executorService().execute(new Runnable() {
                        @Override
                        public void run() {
                            call.cancel();
                        }
                    });
                }
            }
        });

        // Fully qualified: inside this class "Callback" names NetworkFetcher.Callback.
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                ResponseBody body = response.body();
                try {
                    if (!response.isSuccessful() || body == null) {
                        // A non-2xx status or a missing body fails with the code in the message,
                        // e.g. "Unexpected HTTP code 404".
                        callback.onFailure(new IOException("Unexpected HTTP code " + response.code()));
                        return;
                    }
                    // contentLength is -1 when the server sends no length, and that is passed on
                    // as 0.
                    long contentLength = body.contentLength();
                    if (contentLength < 0) {
                        contentLength = 0;
                    }
                    // The body is closed in finally once this returns, so Fresco's callback must
                    // read the stream inside onResponse.
                    callback.onResponse(body.byteStream(), (int) contentLength);
                } catch (Exception e) {
                    // A read error here can come from a cancel closing the stream, so
                    // handleException checks the call's cancel flag.
                    handleException(call, e, callback);
                } finally {
                    if (body != null) {
                        body.close();
                    }
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                handleException(call, e, callback);
            }
        });
    }

    private void handleException(Call call, Exception e, NetworkFetcher.Callback callback) {
        // A cancelled call is reported as a cancellation rather than a failure, so Fresco does not
        // treat it as an error.
        if (call.isCanceled()) {
            callback.onCancellation();
        } else {
            callback.onFailure(e);
        }
    }
}
