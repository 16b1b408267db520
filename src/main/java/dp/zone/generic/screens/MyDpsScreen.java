/*
 * Lists the files in a folder named after the short app name inside the app's internal files
 * directory and shows them in a grid. Tapping one opens LocalItemDetails at its index in the
 * static localPaths list, which that screen reads directly. The list is loaded in onCreate when
 * f_2.F returns true for the write-storage permission, otherwise after a grant for request code
 * 1252. The empty flag follows the list size.
 */
package dp.zone.generic.screens;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.databinding.DataBindingUtil;

import c.c.b.a.b.m.f_2;

import cute.love.dp.R;

import dp.zone.common.BaseActivity;
import dp.zone.common.adapters.LocalDpsAdapter;
import dp.zone.common.ads.AdManager;
import dp.zone.common.databinding.MyDpsBinding;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MyDpsScreen extends BaseActivity {

    public MyDpsBinding binding;
    public LocalDpsAdapter adapter;
    /**
     * The list is static so LocalItemDetails can index the same paths by the POS it receives.
     */
    public static List<String> localPaths = new ArrayList<>();

    public final void loadLocalPaths() {
        // The list is rebuilt from scratch on each call. A missing folder is created first, so a
        // fresh install lists nothing. A null from listFiles also leaves the list empty.
        localPaths.clear();
        final File appLocation = new File(getFilesDir(), getString(R.string.app_name_short));
        if (!appLocation.exists())
            appLocation.mkdir();
        File[] files = appLocation.listFiles();
        if (files != null)
            for (int i = 0; i < files.length; i++)
                localPaths.add(files[i].getAbsolutePath());

        // The adapter is notified before the empty flag is set, so the grid and the empty view
        // reflect the same list.
        adapter.notifyDataSetChanged();
        if (localPaths.size() > 0) binding.setEmpty(false);
        else binding.setEmpty(true);
    }

    @Override
    public void onItemClick(Object o) {
        Intent i = new Intent(this, LocalItemDetails.class);
        // The clicked object must be the path string itself for indexOf to find it. Otherwise POS
        // is -1.
        i.putExtra("POS", localPaths.indexOf(o));
        startActivity(i);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.my_dps_screen);
        setContentRoot(binding.root);

        adapter = new LocalDpsAdapter(this, localPaths);
        binding.setAdapter(adapter);
        if (f_2.F(MyDpsScreen.this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
            loadLocalPaths();
        else
            ActivityCompat.requestPermissions(MyDpsScreen.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1252);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // If any entry was denied, one toast is shown and the list stays unloaded. Otherwise code
        // 1252 loads it.
        boolean denied = false;
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                denied = true;
            }
        }
        if (denied) {
            Toast.makeText(MyDpsScreen.this, "Write Permissions required", Toast.LENGTH_SHORT).show();
            return;
        }
        if (requestCode == 1252) loadLocalPaths();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The banner is reloaded on every resume.
        AdManager.getInstance(MyDpsScreen.this).loadBanner(binding.adContainer);
    }
}
