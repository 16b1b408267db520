/*
 * Pages through the image files whose paths are in MyDpsScreen's static localPaths, starting at
 * the POS extra, and shares the one on screen. Sharing calls f_2.F with the write-storage
 * permission. When that returns false, the permission is requested with code 4567, and
 * onRequestPermissionsResult reruns the share on the current page. The download item from the
 * shared menu is hidden here. The page transformers use the same numbers as the remote detail
 * screen.
 */
package dp.zone.generic.screens;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.databinding.DataBindingUtil;
import androidx.viewpager2.widget.CompositePageTransformer;
import androidx.viewpager2.widget.ViewPager2;

import c.c.b.a.b.m.f_2;

import cute.love.dp.R;

import dp.zone.common.BaseActivity;
import dp.zone.common.adapters.LocalPagerAdapter;
import dp.zone.common.ads.AdManager;
import dp.zone.common.databinding.LocalItemDetailsBinding;

import java.io.File;

public class LocalItemDetails extends BaseActivity {

    public LocalItemDetailsBinding binding;
    public LocalPagerAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.local_item_details);
        setContentRoot(binding.root);

        // Pager positions index localPaths directly in onPageSelected and shareLocalImage, so the
        // list must not change while this screen is open.
        adapter = new LocalPagerAdapter(this, MyDpsScreen.localPaths);
        binding.setAdapter(adapter);

        CompositePageTransformer compositePageTransformer = new CompositePageTransformer();
        compositePageTransformer.addTransformer(new SlideTransformer());
        compositePageTransformer.addTransformer(new FadeTransformer());
        binding.pager.setPageTransformer(compositePageTransformer);

        // The jump to the POS extra (0 when absent) is posted with a 250 ms delay and animated.
        handler.postDelayed(() -> binding.pager.setCurrentItem(getIntent().getIntExtra("POS", 0), true), 250);

        binding.pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                // The file path itself is bound as the URL. A null entry binds an empty string and
                // asks the adapter to rebind.
                if (MyDpsScreen.localPaths.get(position) != null)
                    binding.setUrl(MyDpsScreen.localPaths.get(position));
                else {
                    binding.setUrl("");
                    adapter.notifyDataSetChanged();
                }
            }
        });
        AdManager.getInstance(LocalItemDetails.this).loadBanner(binding.adContainer);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.share_picture) {
            try {
                if (f_2.F(LocalItemDetails.this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
                    shareLocalImage(binding.pager.getCurrentItem());
                else
                    ActivityCompat.requestPermissions(LocalItemDetails.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 4567);
            } catch (Exception ex) {
                // Any exception from f_2.F, the URI lookup or starting the chooser ends here as a
                // "failed" toast, shown through the inherited app context.
                Toast.makeText(app, "failed", Toast.LENGTH_SHORT).show();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * A page one position off centre slides down 500 px, and scale is pinned to 1 on each call.
     */
    public static class SlideTransformer implements ViewPager2.PageTransformer {
        @Override
        public void transformPage(View page, float positionOffset) {
            page.setTranslationY(Math.abs(positionOffset) * 500f);
            page.setScaleX(1f);
            page.setScaleY(1f);
        }
    }

    public static class FadeTransformer implements ViewPager2.PageTransformer {
        @Override
        public void transformPage(View page, float positionOffset) {
            // Alpha never drops below 0.2, so pages stay faintly visible during a swipe.
            page.setAlpha(Math.max(.2f, 1 - Math.abs(positionOffset)));
        }
    }

    /**
     * Shares the stored file directly through a FileProvider URI, with no bitmap load and no
     * progress view. selPos must be a valid index into localPaths.
     */
    public final void shareLocalImage(int selPos) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_TEXT, "More Dp Pictures available here : https://play.google.com/store/apps/details?id=" + getPackageName());
        String path = MyDpsScreen.localPaths.get(selPos);
        File f = new File(path);
        Uri uri = FileProvider.getUriForFile(LocalItemDetails.this, "cute.love.dp.provider", f);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        startActivity(Intent.createChooser(intent, "Share Image"));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.ids_menu, menu);
        // The pictures here are already on the device, so the shared menu's download item is
        // hidden.
        menu.findItem(R.id.download).setVisible(false);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // If any entry was denied, one toast is shown and the share does not run. An empty result
        // array counts as granted and reruns the share.
        boolean denied = false;
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                denied = true;
            }
        }
        if (denied) {
            Toast.makeText(LocalItemDetails.this, "Write Permissions required", Toast.LENGTH_SHORT).show();
            return;
        }
        if (requestCode == 4567)
            shareLocalImage(binding.pager.getCurrentItem());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume schedules one ad refresh one minute later.
        handler.postDelayed(() -> AdManager.getInstance(LocalItemDetails.this).refresh(LocalItemDetails.this), 1000 * 60);
    }
}
