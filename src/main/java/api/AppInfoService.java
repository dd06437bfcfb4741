/*
 * Retrofit service: a GET to appinfo?package=<name>, with the JSON answer parsed into AppInfo.
 */
package api;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface AppInfoService {

    @GET("appinfo")
    Call<AppInfo> getAppInfo(@Query("package") String packageName);
}
