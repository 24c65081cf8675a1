// Stand-in for the Matisse image picker (com.zhihu.matisse, not served): the picker screen. A grid of the device's
// images of the chosen kinds (newest first, from MediaStore), with a camera cell first when capture is on. Tapping
// an image selects or unselects it (numbered in order when countable) up to maxSelectable; 完成 returns the chosen
// Uris and file paths, 取消 returns nothing. A photo taken with the camera is returned at once.
package com.zhihu.matisse.ui;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.SelectionSpec;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MatisseActivity extends Activity {

    public static final String EXTRA_RESULT_SELECTION = "extra_result_selection";
    public static final String EXTRA_RESULT_SELECTION_PATH = "extra_result_selection_path";

    private static final int REQUEST_CODE_CAPTURE = 24;
    private static final int COLUMNS = 3;

    private SelectionSpec spec;
    /**
     * These lists and the selection live only in fields, so a recreated screen reloads the images
     * and starts with nothing selected; Matisse saves its selection in the instance state.
     */
    private final List<Uri> uris = new ArrayList<>();
    private final List<String> paths = new ArrayList<>();
    private final List<Integer> selected = new ArrayList<>();
    private TextView apply;
    private BaseAdapter adapter;
    private File captureFile;
    private Uri captureUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        spec = SelectionSpec.getInstance();
        if (spec.orientation != -1) {
            setRequestedOrientation(spec.orientation);
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(this);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        TextView cancel = barButton("取消");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        bar.addView(cancel);
        bar.addView(new View(this), new LinearLayout.LayoutParams(0, 1, 1));
        apply = barButton("完成");
        apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<Uri> resultUris = new ArrayList<>();
                ArrayList<String> resultPaths = new ArrayList<>();
                for (Integer index : selected) {
                    resultUris.add(uris.get(index));
                    resultPaths.add(paths.get(index));
                }
                finishWith(resultUris, resultPaths);
            }
        });
        bar.addView(apply);
        root.addView(bar);

        GridView grid = new GridView(this);
        grid.setNumColumns(COLUMNS);
        adapter = new GridAdapter();
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onCellClick(position);
            }
        });
        root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        // The MediaStore query runs on the main thread during onCreate, and there is no album
        // list; Matisse loads albums and media through loaders off the main thread.
        loadImages();
        updateApply();
    }

    private TextView barButton(String text) {
        TextView button = new TextView(this);
        button.setText(text);
        button.setGravity(Gravity.CENTER);
        int padding = dp(12);
        button.setPadding(padding, padding, padding, padding);
        return button;
    }

    private void loadImages() {
        List<String> mimeTypes = new ArrayList<>();
        StringBuilder where = new StringBuilder(MediaStore.Images.Media.MIME_TYPE + " IN (");
        for (MimeType type : spec.mimeTypeSet) {
            where.append(mimeTypes.isEmpty() ? "?" : ",?");
            mimeTypes.add(type.getMimeTypeName());
        }
        where.append(")");
        Cursor cursor = null;
        try {
            cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA},
                    where.toString(), mimeTypes.toArray(new String[0]),
                    MediaStore.Images.Media.DATE_MODIFIED + " DESC");
            while (cursor != null && cursor.moveToNext()) {
                uris.add(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getLong(0)));
                paths.add(cursor.getString(1));
            }
        } catch (SecurityException e) {
            Toast.makeText(this, "没有读取图片的权限", Toast.LENGTH_SHORT).show();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private int cameraCells() {
        return spec.capture ? 1 : 0;
    }

    /**
     * A tap toggles the selection directly; by default Matisse opens a preview on a tap on a
     * thumbnail, and only its check mark selects.
     */
    private void onCellClick(int position) {
        if (position < cameraCells()) {
            capture();
            return;
        }
        Integer index = position - cameraCells();
        if (selected.contains(index)) {
            selected.remove(index);
        } else if (spec.maxSelectable == 1) {
            selected.clear();
            selected.add(index);
        } else if (selected.size() < spec.maxSelectable) {
            selected.add(index);
        } else {
            Toast.makeText(this, "最多只能选择" + spec.maxSelectable + "张", Toast.LENGTH_SHORT).show();
        }
        adapter.notifyDataSetChanged();
        updateApply();
    }

    private void updateApply() {
        apply.setEnabled(!selected.isEmpty());
        apply.setText(selected.isEmpty() ? "完成" : "完成(" + selected.size() + ")");
    }

    private void capture() {
        if (spec.captureStrategy == null) {
            return;
        }
        File dir = spec.captureStrategy.isPublic
                ? Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                : getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null || (!dir.exists() && !dir.mkdirs())) {
            return;
        }
        String name = "JPEG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".jpg";
        captureFile = new File(dir, name);
        try {
            captureUri = FileProvider.getUriForFile(this, spec.captureStrategy.authority, captureFile);
        } catch (IllegalArgumentException e) {
            return;
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, captureUri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(intent, REQUEST_CODE_CAPTURE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_CAPTURE && resultCode == RESULT_OK && captureUri != null) {
            ArrayList<Uri> resultUris = new ArrayList<>();
            ArrayList<String> resultPaths = new ArrayList<>();
            resultUris.add(captureUri);
            resultPaths.add(captureFile.getAbsolutePath());
            finishWith(resultUris, resultPaths);
        }
    }

    private void finishWith(ArrayList<Uri> resultUris, ArrayList<String> resultPaths) {
        Intent result = new Intent();
        result.putParcelableArrayListExtra(EXTRA_RESULT_SELECTION, resultUris);
        result.putStringArrayListExtra(EXTRA_RESULT_SELECTION_PATH, resultPaths);
        setResult(RESULT_OK, result);
        finish();
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private class GridAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return cameraCells() + uris.size();
        }

        @Override
        public Object getItem(int position) {
            return position < cameraCells() ? null : uris.get(position - cameraCells());
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int size = parent.getWidth() / COLUMNS;
            FrameLayout cell = new FrameLayout(MatisseActivity.this);
            cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Math.max(size, dp(100))));
            if (position < cameraCells()) {
                TextView camera = new TextView(MatisseActivity.this);
                camera.setText("拍照");
                camera.setGravity(Gravity.CENTER);
                cell.addView(camera, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                return cell;
            }
            int index = position - cameraCells();
            ImageView image = new ImageView(MatisseActivity.this);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            cell.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            spec.imageEngine.loadThumbnail(MatisseActivity.this, (int) (Math.max(size, dp(100)) * spec.thumbnailScale), image, uris.get(index));
            int order = selected.indexOf(index);
            if (order >= 0) {
                TextView mark = new TextView(MatisseActivity.this);
                mark.setText(spec.countable ? String.valueOf(order + 1) : "✓");
                mark.setTextColor(Color.WHITE);
                mark.setBackgroundColor(0xFF1E8AE8);
                mark.setGravity(Gravity.CENTER);
                FrameLayout.LayoutParams markParams = new FrameLayout.LayoutParams(dp(22), dp(22), Gravity.TOP | Gravity.END);
                cell.addView(mark, markParams);
            }
            return cell;
        }
    }
}
