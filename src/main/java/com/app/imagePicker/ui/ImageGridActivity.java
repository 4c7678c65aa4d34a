/*
 * Lets the user pick local photos one at a time and upload them together. The grid shows a picker
 * cell at position 0 followed by one thumbnail per picked path. Upload sends all paths, then
 * compares the album the server returns with the items passed in by the caller and returns only
 * the photos whose ids were not already there. On failure the screen stays open and shows the
 * error.
 */
package com.app.imagePicker.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.app.activity.BaseCameraActivity;
import com.app.baseproduct.R;
import com.app.controller.RequestDataCallback;
import com.app.controller.impl.UserControllerImpl;
import com.app.imagePicker.bean.ImageItem;
import com.app.model.protocol.AlbumP;
import com.app.model.protocol.bean.AlbumB;
import com.app.presenter.ImagePresenter;
import com.app.utils.BaseUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 选照片上传到相册：第一格从相册选一张，选好的照片排在后面；“上传”把它们加进相册（/api/albums/create），
 * 以结果码 1005 交回新加的照片（extra "data"，ImageItem 带照片 id 和审核状态）。extra_image_items 是相册里
 * 已有的照片，服务器交回的整个相册里不在其中的就是新加的。
 */
public class ImageGridActivity extends BaseCameraActivity {
    /**
     * Result code the caller checks before reading the "data" extra, an ArrayList of ImageItem.
     */
    public static final int RESULT_IMAGES = 1005;
    /**
     * Local file paths in pick order; path i is drawn in grid cell i + 1.
     */
    private final List<String> paths = new ArrayList<>();
    /**
     * Album entries the caller already had; used only by inAlbum to filter the server's reply.
     */
    private ArrayList<ImageItem> albumItems;
    private GridAdapter adapter;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_image_grid);
        super.onCreateContent(savedInstanceState);
        albumItems = (ArrayList<ImageItem>) getIntent().getSerializableExtra(ImagePreviewActivity.EXTRA_IMAGE_ITEMS);
        // With no extra the list is empty, so inAlbum is always false and every photo in the reply
        // counts as new.
        if (albumItems == null) {
            albumItems = new ArrayList<>();
        }
        setTitle(R.string.txt_choose_photo);
        setLeftPic(R.drawable.icon_black_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setRightText(R.string.txt_upload, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                upload();
            }
        });
        GridView gridView = (GridView) findViewById(R.id.gv_images);
        adapter = new GridAdapter();
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the first cell opens the picker; taps on thumbnails do nothing. The same
                // path can be added more than once.
                if (position == 0) {
                    selectAlbum(new RequestDataCallback<String>() {
                        @Override
                        public void dataCallback(String path) {
                            paths.add(path);
                            adapter.notifyDataSetChanged();
                        }
                    }, null);
                }
            }
        });
    }

    private void upload() {
        // Stops before any request when nothing has been picked.
        if (paths.isEmpty()) {
            showToast(R.string.txt_choose_photo_first);
            return;
        }
        // Starts the request indicator; the callback closes it with requestDataFinish before
        // looking at the result.
        startRequestData();
        UserControllerImpl.getInstance().createAlbum(paths, new RequestDataCallback<AlbumP>() {
            @Override
            public void dataCallback(AlbumP result) {
                requestDataFinish();
                if (result == null || !result.isErrorNone()) {
                    // A null result shows a generic failure string; a server error shows its own
                    // reason text.
                    requestDataFail(result == null ? getString(R.string.error_request_fail) : result.getError_reason());
                    return;
                }
                // Example: the caller had ids 3 and 7 and the server returns 3, 7 and 9, so only 9
                // goes into added.
                ArrayList<ImageItem> added = new ArrayList<>();
                for (AlbumB album : result.getAlbums()) {
                    if (!inAlbum(album.getId())) {
                        added.add(new ImageItem(album.getImage_url(), album.getId(), album.getAuth_status_text()));
                    }
                }
                // On success the server's reason text is still shown as a toast.
                showToast(result.getError_reason());
                setResult(RESULT_IMAGES, new Intent().putExtra("data", added));
                finish();
            }
        });
    }

    /**
     * Linear scan by id, run once for each album entry in the reply.
     */
    private boolean inAlbum(int id) {
        for (ImageItem item : albumItems) {
            if (item.getId() == id) {
                return true;
            }
        }
        return false;
    }

    private class GridAdapter extends BaseAdapter {
        private final ImagePresenter imagePresenter = new ImagePresenter(0);

        @Override
        public int getCount() {
            // One cell more than the paths for the picker; example: 2 paths give 3 cells, and cell
            // 2 shows paths[1].
            return paths.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses the recycled ImageView when the grid supplies one; each cell is a bare
            // ImageView.
            ImageView imageView = convertView == null ? new ImageView(ImageGridActivity.this) : (ImageView) convertView;
            // Every cell is a fixed 100dp square, converted to pixels for this device.
            int size = BaseUtils.dp2px(ImageGridActivity.this, 100);
            imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            if (position == 0) {
                imageView.setImageResource(R.drawable.img_photo_default);
            } else {
                imagePresenter.displayImage(paths.get(position - 1), imageView);
            }
            return imageView;
        }
    }
}
