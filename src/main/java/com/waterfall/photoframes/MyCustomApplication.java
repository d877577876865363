/*
 * Keeps the Application instance, set in onCreate, plus one Volley request queue and one image
 * loader, each created on first use and then reused. getInstance returns null until onCreate has
 * run.
 */
package com.waterfall.photoframes;

import android.app.Application;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

import app.ads.BitmapLruCache;

/**
 * The app's Application: a reachable instance, and the Volley request queue and image loader.
 */
public class MyCustomApplication extends Application {

    private static MyCustomApplication instance;
    private RequestQueue requestQueue;
    private ImageLoader imageLoader;

    public static synchronized MyCustomApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    private RequestQueue getRequestQueue() {
        if (requestQueue == null)
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        return requestQueue;
    }

    public <T> void addToRequestQueue(Request<T> request, String tag) {
        // The tag is set before queuing, so requests that share a tag can be cancelled together
        // through the queue.
        request.setTag(tag);
        getRequestQueue().add(request);
    }

    public ImageLoader getImageLoader() {
        if (imageLoader == null)
            imageLoader = new ImageLoader(getRequestQueue(), new BitmapLruCache());
        return imageLoader;
    }
}
