/*
 * Retrofit calls back here when the apps request ends. A good response replaces MainActivity's
 * list in place and tells its adapter.
 */
package dp.zone.common.network;

import androidx.annotation.NonNull;

import dp.zone.common.models.AppItem;
import dp.zone.generic.screens.MainActivity;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fills MainActivity's more-apps list; a failure leaves it as it was.
 */
public class AppsCallback implements Callback<List<AppItem>> {

    private final MainActivity activity;

    public AppsCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(@NonNull Call<List<AppItem>> call, @NonNull Response<List<AppItem>> response) {
        // A failed status or a null body changes nothing, the same as onFailure.
        if (response.isSuccessful() && response.body() != null) {
            // Clearing first replaces the old entries instead of appending, and editing the same
            // list keeps the adapter pointed at it.
            activity.apps.clear();
            activity.apps.addAll(response.body());
            activity.appsAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onFailure(@NonNull Call<List<AppItem>> call, @NonNull Throwable t) {
    }
}
