package api;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit holder for the app-info server. The server is the one named by the setting
 * "local.appinfo.server" (host:port, default 127.0.0.1:3181) on this machine.
 */
public class ApiClient {

    private static final String LOCAL_APPINFO_SERVER = "local.appinfo.server";

    private static ApiClient instance;
    private final Retrofit retrofit;

    private ApiClient() {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        retrofit = new Retrofit.Builder()
                .baseUrl("http://" + System.getProperty(LOCAL_APPINFO_SERVER, "127.0.0.1:3181") + "/")
                .addConverterFactory(GsonConverterFactory.create())
                // Answers come back on the main thread, where the callers touch their views.
                .callbackExecutor(mainHandler::post)
                .build();
    }

    public static synchronized ApiClient getInstance() {
        if (instance == null) {
            instance = new ApiClient();
        }
        return instance;
    }

    public <S> S create(Class<S> service) {
        return retrofit.create(service);
    }
}
