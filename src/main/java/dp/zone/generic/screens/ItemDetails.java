/*
 * Shows the remote pictures in MainActivity's static dps list in a swipeable pager, opening at the
 * POS extra, and lets the user download or share the page on screen. Each menu action first calls
 * f_2.F with the write-storage permission. When that returns false, the permission is requested
 * with code 1252 for download or 4567 for share, and onRequestPermissionsResult uses that code to
 * rerun the action on the current page. saveImage and shareImage both fetch the bitmap through
 * Glide and keep the progress view visible until a Glide callback hides it.
 */
package dp.zone.generic.screens;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.databinding.DataBindingUtil;
import androidx.viewpager2.widget.CompositePageTransformer;
import androidx.viewpager2.widget.ViewPager2;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import c.c.b.a.b.m.f_2;

import cute.love.dp.R;

import dp.zone.common.BaseActivity;
import dp.zone.common.adapters.DpPagerAdapter;
import dp.zone.common.ads.AdManager;
import dp.zone.common.databinding.ItemDetailsBinding;
import dp.zone.common.dialogs.DoneDialogHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ItemDetails extends BaseActivity {

    public ItemDetailsBinding binding;
    public DpPagerAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.item_details);
        setContentRoot(binding.root);

        // Every position lookup in this class indexes MainActivity.dps directly, so pager
        // positions must match that list, including its null full-width slots. The list must be
        // filled before this screen opens.
        adapter = new DpPagerAdapter(this, MainActivity.dps);
        binding.setAdapter(adapter);

        // The two transformers stack on each page. A page at offset 0.5 is moved down 250 px by
        // the slide and drawn at alpha 0.5 by the fade.
        CompositePageTransformer compositePageTransformer = new CompositePageTransformer();
        compositePageTransformer.addTransformer(new SlideTransformer());
        compositePageTransformer.addTransformer(new FadeTransformer());
        binding.pager.setPageTransformer(compositePageTransformer);

        // The jump to the POS extra (0 when absent) is posted with a 250 ms delay and scrolls
        // smoothly rather than snapping.
        handler.postDelayed(() -> binding.pager.setCurrentItem(getIntent().getIntExtra("POS", 0), true), 250);

        binding.pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                // Real pictures bind their imageUrl. A null slot binds an empty URL and asks the
                // adapter to rebind.
                if (MainActivity.dps.get(position) != null)
                    binding.setUrl(MainActivity.dps.get(position).imageUrl);
                else {
                    binding.setUrl("");
                    adapter.notifyDataSetChanged();
                }
            }
        });
        AdManager.getInstance(ItemDetails.this).loadBanner(binding.adContainer);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // Download goes ahead only when f_2.B(this) returns true. Any exception on this path is
        // swallowed, so the tap does nothing visible.
        if (itemId == R.id.download) {
            try {
                if (f_2.B(this)) {
                    if (f_2.F(ItemDetails.this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
                        saveImage(binding.pager.getCurrentItem());
                    else
                        ActivityCompat.requestPermissions(ItemDetails.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1252);
                }
            } catch (Exception ex) {
                // failures here are ignored
            }
        } else if (itemId == R.id.share_picture && f_2.B(this)) {
            // Share follows the same permission path with code 4567. Because f_2.B is part of the
            // else-if condition here, a false result makes the tap fall through to the super call
            // like an unhandled item.
            try {
                if (f_2.F(ItemDetails.this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
                    shareImage(binding.pager.getCurrentItem());
                else
                    ActivityCompat.requestPermissions(ItemDetails.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 4567);
            } catch (Exception ex) {
                // failures here are ignored
            }
        }
        // The super result is returned for every item, including the two handled above.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Slide distance grows with distance from the centre: 0 for the settled page, 500 px for a
     * page one full position away. Scale is pinned to 1 on each call.
     */
    public class SlideTransformer implements ViewPager2.PageTransformer {
        @Override
        public void transformPage(View page, float positionOffset) {
            page.setTranslationY(Math.abs(positionOffset) * 500f);
            page.setScaleX(1f);
            page.setScaleY(1f);
        }
    }

    public class FadeTransformer implements ViewPager2.PageTransformer {
        @Override
        public void transformPage(View page, float positionOffset) {
            // Alpha falls linearly with offset but has a floor of 0.2. At offset 0.9 the page gets
            // 0.2, not 0.1.
            page.setAlpha(Math.max(.2f, 1 - Math.abs(positionOffset)));
        }
    }

    /**
     * A null slot returns at once with progress hidden. Otherwise progress is shown here and
     * hidden only in one of the three Glide callbacks below.
     */
    public final void saveImage(int selPos) {
        Log.v("SEL_POS", "CLICKED " + selPos);
        if (MainActivity.dps.get(selPos) == null) {
            binding.progress.setVisibility(View.GONE);
            return;
        }
        binding.progress.setVisibility(View.VISIBLE);
        Glide.with(this).asBitmap().load(MainActivity.dps.get(selPos).imageUrl).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                String savedPath = null;
                String time;
                try {
                    // The pattern gives 14 digits, year down to second, so saved names sort by
                    // time. If formatting throws, time becomes null and the name contains the text
                    // null.
                    time = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
                } catch (Exception e) {
                    e.printStackTrace();
                    time = null;
                }
                try {
                    // The name passed to f_2.V is the short app name, an underscore, the timestamp
                    // and .jpg. The path of its result drives the branch below.
                    savedPath = f_2.V(ItemDetails.this, resource, getString(R.string.app_name_short) + "_" + time + ".jpg").getPath();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                binding.progress.setVisibility(View.GONE);
                // savedPath stays null when f_2.V throws IOException. That case shows the "failed"
                // toast instead of the dialog.
                if (savedPath != null) {
                    // DoneDialogHelper keeps one shared instance, created on first use. Each
                    // successful save replaces that instance's dialog with a new one bound to this
                    // activity.
                    if (DoneDialogHelper.instance == null) {
                        DoneDialogHelper.instance = new DoneDialogHelper();
                    }
                    DoneDialogHelper helper = DoneDialogHelper.instance;
                    helper.dialog = new Dialog(ItemDetails.this);
                    helper.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    // The transparent window background leaves only the done_dialog layout's own
                    // drawing visible.
                    helper.dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    helper.dialog.setContentView(R.layout.done_dialog);
                    AppCompatTextView title = helper.dialog.findViewById(R.id.title);
                    AppCompatTextView message = helper.dialog.findViewById(R.id.message);
                    RelativeLayout adContainer = helper.dialog.findViewById(R.id.ad_container);
                    AppCompatButton done = helper.dialog.findViewById(R.id.done);
                    title.setText("Download Success");
                    message.setText("The DP Picture is successfully downloaded into Your device Gallery/Albums. ");
                    AdManager.getInstance(ItemDetails.this).loadDialogBanner(adContainer);
                    // Done clicks go to the shared helper's onDoneClick, which works on the dialog
                    // stored just above.
                    done.setOnClickListener(v -> helper.onDoneClick(v));
                    // The layout is set after setContentView and before show, so the dialog spans
                    // the screen width and wraps its content height.
                    helper.dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    helper.dialog.show();
                } else
                    Toast.makeText(ItemDetails.this, "failed", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
                // Hides progress if Glide clears the target before a result arrives.
                binding.progress.setVisibility(View.GONE);
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                binding.progress.setVisibility(View.GONE);
                // A failed image load shows "failed!", distinct from the "failed" toast used when
                // saving fails.
                Toast.makeText(ItemDetails.this, "failed!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Uses the same null-slot guard and progress handling as saveImage. The loaded bitmap is
     * written as a quality-100 JPEG to the path f_2.w returns for "Temp", then sent through a
     * chooser.
     */
    public final void shareImage(int selPos) {
        if (MainActivity.dps.get(selPos) == null) {
            binding.progress.setVisibility(View.GONE);
            return;
        }
        binding.progress.setVisibility(View.VISIBLE);
        Glide.with(this).asBitmap().load(MainActivity.dps.get(selPos).imageUrl).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                binding.progress.setVisibility(View.GONE);
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("image/*");
                // The share text appends a store link built from this app's package name.
                intent.putExtra(Intent.EXTRA_TEXT, "More Dp Pictures available here : https://play.google.com/store/apps/details?id=" + getPackageName());
                Uri uri = null;
                // An IOException while writing the file or building the URI shows a toast and
                // returns before the chooser opens.
                try {
                    File file = new File(f_2.w(ItemDetails.this, "Temp"));
                    FileOutputStream stream = new FileOutputStream(file);
                    resource.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                    stream.close();
                    // A content URI from the app's FileProvider is handed to the receiving app
                    // instead of a raw file path.
                    uri = FileProvider.getUriForFile(ItemDetails.this, "cute.love.dp.provider", file);
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(ItemDetails.this, "failed!", Toast.LENGTH_SHORT).show();
                    return;
                }
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                startActivity(Intent.createChooser(intent, "Share Image"));
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
                binding.progress.setVisibility(View.GONE);
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                binding.progress.setVisibility(View.GONE);
                Toast.makeText(ItemDetails.this, "failed!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // ids_menu supplies the download and share items checked in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.ids_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // If any entry was denied, one toast is shown and nothing reruns. With every entry
        // granted, the request code picks the action to repeat on the page now showing. An empty
        // result array counts as not denied.
        boolean denied = false;
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                denied = true;
            }
        }
        if (denied) {
            Toast.makeText(ItemDetails.this, "Write Permissions required", Toast.LENGTH_SHORT).show();
            return;
        }
        if (requestCode == 1252) saveImage(binding.pager.getCurrentItem());
        else if (requestCode == 4567) shareImage(binding.pager.getCurrentItem());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume schedules one ad refresh 60 seconds (1000 * 60 ms) later.
        handler.postDelayed(() -> AdManager.getInstance(ItemDetails.this).refresh(ItemDetails.this), 1000 * 60);
    }
}
