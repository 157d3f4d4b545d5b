/*
 * Application subclass that publishes itself through a static field set in onCreate and sends
 * every request into one Volley queue that is built on first use; getInstance returns null until
 * onCreate has run.
 */
package info.androidhive.slidingmenu.adapter;

import android.app.Application;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The application; holds the one Volley request queue.
 */
public class manuaisController extends Application {

    private static manuaisController mInstance;
    private RequestQueue mRequestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
    }

    public static synchronized manuaisController getInstance() {
        return mInstance;
    }

    public <T> void addToRequestQueue(Request<T> req) {
        // The queue is built lazily with the application context, so the first addToRequestQueue
        // pays the setup cost and later calls reuse it.
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        mRequestQueue.add(req);
    }
}
