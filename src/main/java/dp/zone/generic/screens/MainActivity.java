/*
 * Fetches the picture list from the Api, shows it in a two-column grid, and opens ItemDetails at
 * the tapped item's index in the static dps list, which that screen reads directly. A successful
 * reply is shuffled, filtered to entries whose enabled field is 1, and given null placeholders
 * that the span lookup turns into full-width rows. After any reply the app list is requested into
 * a more-apps dialog built once in onCreate. Back must be pressed twice within two seconds to
 * leave.
 */
package dp.zone.generic.screens;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import c.c.b.a.b.m.f_2;

import cute.love.dp.R;

import dp.zone.common.BaseActivity;
import dp.zone.common.adapters.AppsAdapter;
import dp.zone.common.adapters.DpGridAdapter;
import dp.zone.common.ads.AdManager;
import dp.zone.common.databinding.MainBinding;
import dp.zone.common.models.AppItem;
import dp.zone.common.models.Dp;
import dp.zone.common.network.AppsCallback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainActivity extends BaseActivity {

    /**
     * The list is static so ItemDetails can index the same entries, nulls included, by the
     * position passed in POS.
     */
    public static List<Dp> dps = new ArrayList<>();
    public List<AppItem> apps = new ArrayList<>();
    public MainBinding binding;
    public DpGridAdapter adapter;
    public GridLayoutManager layoutManager;
    public Dialog moreAppsDialog;
    public AppsAdapter appsAdapter;
    public boolean exiting = false;

    @Override
    public void onItemClick(Object o) {
        if (o instanceof Dp) {
            Intent i = new Intent(this, ItemDetails.class);
            // indexOf returns the first equal entry, so a duplicate picture opens at its first
            // occurrence.
            i.putExtra("POS", dps.indexOf(o));
            startActivity(i);
        } else if (o instanceof AppItem)
            f_2.Q(this, ((AppItem) o).link);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_main);
        setupToolbar(binding.root);

        adapter = new DpGridAdapter(this, dps);
        layoutManager = new GridLayoutManager(this, 2);
        // With two spans, a real picture takes one column and a null placeholder takes both.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int i) {
                if (dps.get(i) != null)
                    return 1;
                else
                    return 2;
            }
        });
        binding.setLayoutManager(layoutManager);
        binding.setAdapter(adapter);

        moreAppsDialog = new Dialog(this);
        moreAppsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        moreAppsDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // The dialog cannot be cancelled by back or outside taps. Only the close button below
        // dismisses it.
        moreAppsDialog.setCancelable(false);
        moreAppsDialog.setContentView(R.layout.more_apps_layout);

        appsAdapter = new AppsAdapter(apps, this, this);
        RecyclerView rv = moreAppsDialog.findViewById(R.id.apps_rv);
        rv.setAdapter(appsAdapter);

        ImageButton btn = moreAppsDialog.findViewById(R.id.dialog_close);
        btn.setOnClickListener(v -> moreAppsDialog.dismiss());
        moreAppsDialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        loadDps();

    }

    public void moreAppsClick(View v) {
        moreAppsDialog.show();
    }

    @Override
    public void onBackPressed() {
        // The first press sets exiting and shows a toast. A second press within 2000 ms finishes
        // the activity; otherwise the delayed reset clears the flag.
        if (exiting) {
            finish();
            return;
        }
        exiting = true;
        Toast.makeText(MainActivity.this, "click again to exit", Toast.LENGTH_SHORT).show();
        handler.postDelayed(() -> exiting = false, 2000);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.is_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The banner is loaded again on every resume, not only in onCreate.
        AdManager.getInstance(MainActivity.this).loadBanner(binding.adContainer);
    }

    public void retryClick(View v) {
        loadDps();
    }

    public void loadDps() {
        // loading is cleared in both callbacks. error is set false only on a successful, non-null
        // reply.
        binding.setLoading(true);
        app.getApi().getItems().enqueue(new Callback<List<Dp>>() {
            @Override
            public void onResponse(@NonNull Call<List<Dp>> call, @NonNull Response<List<Dp>> response) {
                if (response.isSuccessful() && response.body() != null) {
                    // The reply is shuffled in place before filtering, so each load shows a
                    // different order and placeholder positions.
                    Collections.shuffle(response.body());
                    dps.clear();
                    // a null entry after every 30 items marks a full-width slot in the grid
                    for (int i = 0; i < response.body().size(); i++) {
                        // A placeholder depends on the source index i, not on how many items were
                        // kept, and is added only when the item at i is enabled. With 65 enabled
                        // items, nulls go before items 30 and 60, giving 67 entries; if item 30
                        // were disabled, it would get no null.
                        if (response.body().get(i).enabled == 1) {
                            if (i != 0 && i % 30 == 0)
                                dps.add(null);
                            dps.add(response.body().get(i));
                        }
                    }
                    binding.setError(false);
                    adapter.notifyDataSetChanged();
                } else
                    binding.setError(true);
                // The app list is requested after every HTTP response, successful or not, but not
                // after onFailure.
                app.getApi().getApps().enqueue(new AppsCallback(MainActivity.this));
                binding.setLoading(false);
            }

            @Override
            public void onFailure(@NonNull Call<List<Dp>> call, @NonNull Throwable t) {
                // An IOException is reported as "No Internet" and any other throwable as "failed".
                // In both cases the error state is shown so retryClick can reload.
                Toast.makeText(app, t instanceof IOException ? "No Internet" : "failed", Toast.LENGTH_SHORT).show();
                binding.setError(true);
                binding.setLoading(false);
            }
        });
    }
}
