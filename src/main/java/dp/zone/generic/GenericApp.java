/*
 * Builds one Retrofit client on the first getApi call and caches the Api proxy made from it. The
 * client uses the BaseUrl string resource, a Gson converter, and callbacks delivered on the main
 * thread. Later calls reuse both objects.
 */
package dp.zone.generic;

import android.app.Application;

import androidx.core.content.ContextCompat;

import cute.love.dp.R;

import dp.zone.generic.retrofit.Api;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class GenericApp extends Application {

    public Retrofit retrofit;
    public Api api;

    public Api getApi() {
        if (retrofit == null)
            retrofit = new Retrofit.Builder().baseUrl(getString(R.string.BaseUrl)).addConverterFactory(GsonConverterFactory.create()).callbackExecutor(ContextCompat.getMainExecutor(this)).build();
        if (api == null)
            api = retrofit.create(Api.class);
        return api;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
