// Stand-in for ImageSelector (com.donkingliang:ImageSelector): the picker screen. Lists the image files on the
// device's storage (MediaStore, then a walk of the external storage for .jpg/.jpeg/.png), lets the user tick
// one or up to the allowed count (or take a photo), and returns the paths under ImageSelector.SELECT_RESULT.
package com.donkingliang.imageselector;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.donkingliang.imageselector.utils.ImageSelector;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;

public class ImageSelectorActivity extends Activity {

    public static final String SINGLE = "single", MAX = "max_select_count", CAMERA = "use_camera",
            CROP = "crop", VIEW = "view_image";
    private static final int TAKE_PHOTO = 1, READ = 2;

    private final ArrayList<String> images = new ArrayList<>();
    private final ArrayList<String> chosen = new ArrayList<>();
    private boolean single, crop, viewImage;
    private int max;
    private Button ok;
    private BaseAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        single = getIntent().getBooleanExtra(SINGLE, false);
        crop = getIntent().getBooleanExtra(CROP, false);
        viewImage = getIntent().getBooleanExtra(VIEW, false);
        max = single ? 1 : getIntent().getIntExtra(MAX, 0);
        int dp = (int) getResources().getDisplayMetrics().density;

        LinearLayout bar = new LinearLayout(this);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setPadding(12 * dp, 6 * dp, 12 * dp, 6 * dp);
        TextView title = new TextView(this);
        title.setText("选择图片");
        title.setTextSize(18);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        if (getIntent().getBooleanExtra(CAMERA, false)) {
            Button camera = new Button(this);
            camera.setText("拍照");
            camera.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // No output file is passed, so the camera app hands back only its small
                        // preview bitmap under "data", and onActivityResult saves that bitmap,
                        // while ImageSelector has the camera write the full photo to a file.
                        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), TAKE_PHOTO);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(ImageSelectorActivity.this, "没有可用的相机", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            bar.addView(camera);
        }
        ok = new Button(this);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWith(chosen);
            }
        });
        bar.addView(ok);

        // Shows a plain list with one row per image, unlike ImageSelector's grid of thumbnails.
        ListView list = new ListView(this);
        adapter = new ImageListAdapter();
        list.setAdapter(adapter);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(bar);
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        showCount();

        String permission = Build.VERSION.SDK_INT >= 33 ? "android.permission.READ_MEDIA_IMAGES"
                : Manifest.permission.READ_EXTERNAL_STORAGE;
        if (Build.VERSION.SDK_INT >= 23 && checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{permission}, READ);
        } else {
            load();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        load();
    }

    /** Image files known to MediaStore, newest first, then those found on the external storage. */
    private void load() {
        Set<String> found = new LinkedHashSet<>();
        Cursor c = null;
        try {
            c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
            while (c != null && c.moveToNext()) {
                String path = c.getString(0);
                if (path != null && new File(path).isFile()) found.add(path);
            }
        } catch (RuntimeException e) {
            // no media provider: the walk below still finds the files
        } finally {
            if (c != null) c.close();
        }
        scan(Environment.getExternalStorageDirectory(), found, 0);
        images.clear();
        images.addAll(found);
        adapter.notifyDataSetChanged();
    }

    private static void scan(File dir, Set<String> out, int depth) {
        File[] files = dir == null || depth > 6 ? null : dir.listFiles();
        if (files == null) return;
        for (File f : files) {
            String name = f.getName().toLowerCase(Locale.ROOT);
            if (name.startsWith(".")) continue;
            if (f.isDirectory()) scan(f, out, depth + 1);
            else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) out.add(f.getAbsolutePath());
        }
    }

    private void toggle(String path) {
        if (chosen.contains(path)) {
            chosen.remove(path);
        } else if (single) {
            chosen.clear();
            chosen.add(path);
        } else if (max > 0 && chosen.size() >= max) {
            Toast.makeText(this, "最多只能选" + max + "张图片", Toast.LENGTH_SHORT).show();
        } else {
            chosen.add(path);
        }
        adapter.notifyDataSetChanged();
        showCount();
    }

    private void showCount() {
        ok.setText(max > 0 ? "确定(" + chosen.size() + "/" + max + ")" : "确定(" + chosen.size() + ")");
        ok.setEnabled(!chosen.isEmpty());
    }

    private void finishWith(ArrayList<String> paths) {
        ArrayList<String> result = new ArrayList<>(paths);
        // Crops only when exactly one image comes back, cutting the centred square at once with no
        // screen to move or size it, while ImageSelector opens its own clipping screen.
        if (crop && result.size() == 1) {
            String square = cropSquare(result.get(0));
            if (square != null) result.set(0, square);
        }
        setResult(RESULT_OK, new Intent().putStringArrayListExtra(ImageSelector.SELECT_RESULT, result));
        finish();
    }

    /** The centred square of the image, at most 1024 pixels a side, saved as a new JPEG file. */
    private String cropSquare(String path) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, o);
        o.inJustDecodeBounds = false;
        o.inSampleSize = 1;
        while (Math.min(o.outWidth, o.outHeight) / o.inSampleSize > 1024) o.inSampleSize *= 2;
        Bitmap b = BitmapFactory.decodeFile(path, o);
        if (b == null) return null;
        int side = Math.min(b.getWidth(), b.getHeight());
        return save(Bitmap.createBitmap(b, (b.getWidth() - side) / 2, (b.getHeight() - side) / 2, side, side), "crop_");
    }

    private String save(Bitmap bitmap, String prefix) {
        File dir = getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir();
        File file = new File(dir, prefix + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != TAKE_PHOTO || resultCode != RESULT_OK || data == null || data.getExtras() == null) return;
        Object photo = data.getExtras().get("data");
        String path = photo instanceof Bitmap ? save((Bitmap) photo, "photo_") : null;
        if (path == null) return;
        ArrayList<String> one = new ArrayList<>();
        one.add(path);
        finishWith(one);
    }

    private class ImageListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public Object getItem(int position) {
            return images.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final String path = images.get(position);
            int dp = (int) getResources().getDisplayMetrics().density;
            LinearLayout row = new LinearLayout(ImageSelectorActivity.this);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(8 * dp, 4 * dp, 8 * dp, 4 * dp);
            ImageView thumb = new ImageView(ImageSelectorActivity.this);
            thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Glide.with(ImageSelectorActivity.this).load(new File(path)).into(thumb);
            row.addView(thumb, new LinearLayout.LayoutParams(64 * dp, 64 * dp));
            TextView name = new TextView(ImageSelectorActivity.this);
            name.setText(new File(path).getName());
            name.setPadding(8 * dp, 0, 8 * dp, 0);
            row.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            CheckBox box = new CheckBox(ImageSelectorActivity.this);
            box.setChecked(chosen.contains(path));
            box.setClickable(false);
            box.setFocusable(false);
            row.addView(box);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggle(path);
                }
            });
            thumb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!viewImage) {
                        toggle(path);
                        return;
                    }
                    ImageView large = new ImageView(ImageSelectorActivity.this);
                    large.setAdjustViewBounds(true);
                    Glide.with(ImageSelectorActivity.this).load(new File(path)).into(large);
                    new AlertDialog.Builder(ImageSelectorActivity.this).setView(large).show();
                }
            });
            return row;
        }
    }
}
