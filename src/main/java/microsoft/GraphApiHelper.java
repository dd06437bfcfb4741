/*
 * Sends an authenticated GET for a Microsoft Graph URL and hands the JSON reply, or the error, to
 * the caller's listeners. callGraphApi rewrites the Graph host to a plain-http host:port read from
 * a system property. An overridden getHeaders adds the access token as a bearer Authorization
 * header. The request is then queued on a Volley queue.
 */
package microsoft;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * GET requests to Microsoft Graph with the signed-in user's access token.
 */
public class GraphApiHelper {

    private static final String GRAPH_HOST = "https://graph.microsoft.com";
    /**
     * The setting that points Graph at this machine: host:port of the local Graph stand-in.
     */
    private static final String LOCAL_GRAPH_SERVER = "local.graph.server";

    public static void callGraphApi(Context context, String url, String accessToken,
                                    Response.Listener<JSONObject> listener,
                                    Response.ErrorListener errorListener) {
        String localUrl = url.replace(GRAPH_HOST,
                "http://" + System.getProperty(LOCAL_GRAPH_SERVER, "127.0.0.1:3180"));
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, localUrl, null,
                listener, errorListener) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + accessToken);
                return headers;
            }
        };
        // Each call builds a new request queue from the given context instead of sharing one.
        Volley.newRequestQueue(context).add(request);
    }
}
