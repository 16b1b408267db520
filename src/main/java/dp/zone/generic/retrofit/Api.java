/*
 * Each method issues a GET for a JSON file under the base URL the Retrofit instance was built
 * with, and returns a Call to run later.
 */
package dp.zone.generic.retrofit;

import dp.zone.common.models.AppItem;
import dp.zone.common.models.Dp;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;

public interface Api {

    @GET("items.json")
    Call<List<Dp>> getItems();

    @GET("apps.json")
    Call<List<AppItem>> getApps();
}
