/*
 * Stand-in for Matisse's picker screen (see com.zhihu.matisse.Matisse): a grid of MediaStore's
 * images of the chosen types; a tap picks or drops one (up to the maximum), "确定" hands the picked
 * Uris back.
 */
package com.zhihu.matisse.ui;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.SelectionCreator;

import java.util.ArrayList;

/**
 * Shows one grid of every image of the chosen types, newest first, where a tap picks or drops a
 * cell. Unlike Matisse's screen, it has no album switch, preview, camera cell or original option.
 * Its result holds only the Uri list, without the file paths that Matisse also returns.
 */
public class MatisseActivity extends Activity {
    private final ArrayList<Uri> images = new ArrayList<>();
    private final ArrayList<Uri> picked = new ArrayList<>();
    private SelectionCreator spec;
    private Button confirm;
    private BaseAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        spec = SelectionCreator.current;
        setRequestedOrientation(spec.orientation);
        loadImages();

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        confirm = new Button(this);
        confirm.setOnClickListener(v -> {
            setResult(RESULT_OK, new Intent().putParcelableArrayListExtra(Matisse.EXTRA_RESULT_SELECTION, picked));
            finish();
        });
        root.addView(confirm);
        final int size = getResources().getDisplayMetrics().widthPixels / 3;
        GridView grid = new GridView(this);
        grid.setNumColumns(3);
        adapter = new BaseAdapter() {
            public int getCount() {
                return images.size();
            }

            public Object getItem(int position) {
                return images.get(position);
            }

            public long getItemId(int position) {
                return position;
            }

            public View getView(int position, View cell, ViewGroup parent) {
                if (cell == null) {
                    FrameLayout frame = new FrameLayout(MatisseActivity.this);
                    frame.addView(new ImageView(MatisseActivity.this), new FrameLayout.LayoutParams(size, size));
                    TextView badge = new TextView(MatisseActivity.this);
                    badge.setTextColor(Color.WHITE);
                    badge.setBackgroundColor(Color.parseColor("#1e8ae8"));
                    frame.addView(badge, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.END));
                    cell = frame;
                }
                Uri uri = images.get(position);
                spec.imageEngine.loadThumbnail(MatisseActivity.this, (int) (size * spec.thumbnailScale),
                        (ImageView) ((FrameLayout) cell).getChildAt(0), uri);
                TextView badge = (TextView) ((FrameLayout) cell).getChildAt(1);
                int index = picked.indexOf(uri);
                badge.setVisibility(index < 0 ? View.GONE : View.VISIBLE);
                badge.setText(spec.countable ? " " + (index + 1) + " " : " ✓ ");
                return cell;
            }
        };
        grid.setAdapter(adapter);
        grid.setOnItemClickListener((parent, view, position, id) -> toggle(images.get(position)));
        root.addView(grid, new LinearLayout.LayoutParams(-1, 0, 1));
        setContentView(root);
        showCount();
    }

    private void loadImages() {
        StringBuilder where = new StringBuilder();
        String[] args = new String[spec.mimeTypes.size()];
        int i = 0;
        for (MimeType type : spec.mimeTypes) {
            where.append(i == 0 ? "" : ",").append('?');
            args[i++] = type.mimeType;
        }
        Uri table = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // MediaStore is queried here on the main thread during onCreate, whereas Matisse loads its
        // media through loaders.
        try (Cursor cursor = getContentResolver().query(table, new String[]{MediaStore.Images.Media._ID},
                MediaStore.Images.Media.MIME_TYPE + " IN (" + where + ")", args,
                MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                images.add(ContentUris.withAppendedId(table, cursor.getLong(0)));
            }
        }
    }

    private void toggle(Uri uri) {
        if (!picked.remove(uri)) {
            if (picked.size() >= spec.maxSelectable) {
                Toast.makeText(this, "最多只能选择" + spec.maxSelectable + "张图片", Toast.LENGTH_SHORT).show();
                return;
            }
            picked.add(uri);
        }
        adapter.notifyDataSetChanged();
        showCount();
    }

    private void showCount() {
        confirm.setText("确定(" + picked.size() + "/" + spec.maxSelectable + ")");
        confirm.setEnabled(!picked.isEmpty());
    }
}
