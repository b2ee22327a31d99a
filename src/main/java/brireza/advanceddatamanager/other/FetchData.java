package brireza.advanceddatamanager.other;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;

import java.net.URI;

/**
 * Holds the app's one Volley RequestQueue, built from the application context.
 * While the system property "sharedplan.server" (else the environment variable
 * SHARED_PLAN_SERVER) holds a base URL such as http://127.0.0.1:8080, every request goes to that
 * server instead, keeping its path and query. Unset, the code's own URLs are used.
 */
public class FetchData {
    private static FetchData instance;
    private RequestQueue requestQueue;

    private FetchData(Context context) {
        requestQueue = Volley.newRequestQueue(context, new HurlStack(new HurlStack.UrlRewriter() {
            @Override
            public String rewriteUrl(String originalUrl) {
                String server = System.getProperty("sharedplan.server", System.getenv("SHARED_PLAN_SERVER"));
                if (server == null || server.isEmpty()) {
                    return originalUrl;
                }
                URI uri = URI.create(originalUrl);
                return server + uri.getRawPath() + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery());
            }
        }));
    }

    public static synchronized FetchData getInstance(Context context) {
        if (instance == null) {
            instance = new FetchData(context.getApplicationContext());
        }
        return instance;
    }

    public RequestQueue getRequestQueue() {
        return requestQueue;
    }
}
