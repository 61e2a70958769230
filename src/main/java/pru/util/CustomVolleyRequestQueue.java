/*
 * Lazily creates one RequestQueue and one ImageLoader for the whole app, both held by a static
 * instance. The queue sends through HurlStack with a URL rewriter and no response cache, so every
 * request goes to the network. The image loader reuses that same queue.
 */
package pru.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NoCache;

/**
 * The app's one request queue and image loader. When the system property pru.server is set
 * (e.g. http://127.0.0.1:8089), every request goes there instead of its URL's scheme and host.
 */
public class CustomVolleyRequestQueue {
    private static CustomVolleyRequestQueue mInstance;
    private RequestQueue mRequestQueue;
    private ImageLoader mImageLoader;

    public static synchronized CustomVolleyRequestQueue getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new CustomVolleyRequestQueue();
        }
        return mInstance;
    }

    public synchronized RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            HurlStack stack = new HurlStack(new HurlStack.UrlRewriter() {
                @Override
                public String rewriteUrl(String url) {
                    // The property is read for every request, so setting or clearing it takes
                    // effect without rebuilding the queue.
                    String server = System.getProperty("pru.server");
                    return server == null || server.isEmpty() ? url : server + url.replaceFirst("^\\w+://[^/]*", "");
                }
            });
            mRequestQueue = new RequestQueue(new NoCache(), new BasicNetwork(stack));
            // start launches the queue's worker threads, once, when the queue is first built.
            mRequestQueue.start();
        }
        return mRequestQueue;
    }

    public ImageLoader getImageLoader() {
        if (mImageLoader == null) {
            mImageLoader = new ImageLoader(getRequestQueue(), new ImageLoader.ImageCache() {
                // sizeOf is not overridden, so the limit of 20 counts bitmaps, not bytes.
                private final LruCache<String, Bitmap> cache = new LruCache<>(20);

                @Override
                public Bitmap getBitmap(String url) {
                    return cache.get(url);
                }

                @Override
                public void putBitmap(String url, Bitmap bitmap) {
                    cache.put(url, bitmap);
                }
            });
        }
        return mImageLoader;
    }
}
