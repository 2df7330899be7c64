package app.okhttp;

import com.bumptech.glide.util.Preconditions;
import com.bumptech.glide.util.ContentLengthInputStream;

import android.util.Log;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GlideUrl;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import com.bumptech.glide.load.HttpException;

/**
 * Glide fetcher that loads a GlideUrl through an OkHttp Call.Factory. It is also the call's
 * Callback, so results arrive on OkHttp's dispatcher thread.
 */
public class OkHttpStreamFetcher implements DataFetcher<InputStream>, Callback {

    public final Call.Factory callFactory;
    public final GlideUrl glideUrl;
    public InputStream stream;
    public ResponseBody response;
    public DataCallback<? super InputStream> callback;

    /**
     * Volatile because cancel() can run on a different thread than loadData().
     */
    public volatile Call call;

    public OkHttpStreamFetcher(Call.Factory client, GlideUrl url) {
        this.callFactory = client;
        this.glideUrl = url;
    }

    @Override
    public void loadData(Priority priority, DataCallback<? super InputStream> callback) {
        Request.Builder requestBuilder = new Request.Builder().url(glideUrl.toStringUrl());
        // Every GlideUrl header is copied; addHeader keeps repeated names instead of replacing
        // them.
        for (Map.Entry<String, String> headerEntry : glideUrl.getHeaders().entrySet()) {
            String key = headerEntry.getKey();
            requestBuilder.addHeader(key, headerEntry.getValue());
        }
        Request request = requestBuilder.build();
        // Stored before enqueue, because onResponse or onFailure can fire as soon as the call is
        // queued.
        this.callback = callback;

        call = callFactory.newCall(request);
        call.enqueue(this);
    }

    @Override
    public void cleanup() {
        // A failing stream close is swallowed, so the body is still closed and the callback still
        // cleared.
        try {
            if (stream != null) {
                stream.close();
            }
        } catch (IOException e) {
            // Ignored.
        }
        if (response != null) {
            response.close();
        }
        callback = null;
    }

    @Override
    public void cancel() {
        // Read once into a local so the null check and the cancel act on the same call.
        Call local = call;
        if (local != null) {
            local.cancel();
        }
    }

    @Override
    public Class<InputStream> getDataClass() {
        return InputStream.class;
    }

    @Override
    public DataSource getDataSource() {
        return DataSource.REMOTE;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        if (Log.isLoggable("OkHttpFetcher", Log.DEBUG)) {
            Log.d("OkHttpFetcher", "OkHttp failed to obtain result", e);
        }

        callback.onLoadFailed(e);
    }

    @Override
    public void onResponse(Call call, Response response) {
        // The body is kept even for a failed status so that cleanup() closes it.
        this.response = response.body();
        if (response.isSuccessful()) {
            // contentLength is -1 when the length is unknown and is passed on unchanged.
            long contentLength = Preconditions.checkNotNull(this.response).contentLength();
            stream = ContentLengthInputStream.obtain(this.response.byteStream(), contentLength);
            callback.onDataReady(stream);
        } else {
            // Any status outside 200–299 becomes an HttpException with the status message
            // and code.
            callback.onLoadFailed(new HttpException(response.message(), response.code()));
        }
    }

}
