/*
 * Shows album photos in a grid, lets the user add more through an image picker or open one in a
 * preview, and reports RESULT_OK to its caller on leaving. The album arrives as a PhotoForm
 * parameter, and onCreateContent turns its photo list into ImageItem objects in imageItems, which
 * is handed to AlbumMoreAdapter. Every later change to imageItems, whether appended from the
 * picker result in onActivityResult or dropped in the removeItem view callback, is followed by
 * notifyDataSetChanged and updateEmptyState so the grid and the empty placeholder stay in step.
 * initViews needs imageItems to be built first.
 */
package other.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.app.activity.BaseCameraActivity;
import com.app.form.PhotoForm;
import com.app.imagePicker.bean.ImageItem;
import com.app.imagePicker.ui.ImageGridActivity;
import com.app.imagePicker.ui.ImagePreviewActivity;
import com.app.model.protocol.bean.AlbumB;
import com.app.presenter.Presenter;
import com.app.util.MLog;
import com.app.utils.BaseUtils;
import com.wyb.otherpagelib.R;

import java.util.ArrayList;
import java.util.List;

import other.my.adapter.AlbumMoreAdapter;
import other.my.iview.IAlbumMoreView;
import other.my.presenter.AlbumMorePresenter;

public class AlbumMoreActivity extends BaseCameraActivity implements IAlbumMoreView {

    private GridView gridView;
    private AlbumMoreAdapter adapter;
    /**
     * Grid data; the click listener maps grid position p to index p - 1, because position 0 is the
     * cell that opens the picker.
     */
    private ArrayList<ImageItem> imageItems;
    private LinearLayout emptyLayout;

    /**
     * Created lazily in getPresenter and then passed to the adapter in initViews.
     */
    private AlbumMorePresenter presenter = null;
    private List<AlbumB> albumList = new ArrayList<>();
    private PhotoForm form;

    @Override
    protected Presenter getPresenter() {
        if (presenter == null) {
            presenter = new AlbumMorePresenter(this);
        }
        return presenter;
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_albummore);
        super.onCreateContent(savedInstanceState);

        // Without a parameter there is no album to show, so the screen closes before any view is
        // set up.
        if (getParam() == null) {
            finish();
            return;
        }
        try {
            form = (PhotoForm) getParam();
        } catch (Exception e) {
            MLog.log("zsh", "AlbumMoreActivity:获得参数异常");
        }

        // The form's photos are copied into albumList, which is only read to build imageItems
        // below.
        albumList.addAll(form.getPhoto_list());

        imageItems = new ArrayList<>();
        if (albumList != null && albumList.size() > 0) {
            for (int i = 0; i < albumList.size(); i++) {
                // Each AlbumB becomes an ImageItem built from its image URL, id and auth status
                // text, keeping the form's order.
                imageItems.add(new ImageItem(albumList.get(i).getImage_url(), albumList.get(i).getId(), albumList.get(i).getAuth_status_text()));
            }
        }

        initViews();
    }

    private void initViews() {
        setTitle(R.string.txt_album);
        setLeftPic(R.drawable.icon_black_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving always reports RESULT_OK, whether or not anything changed; the back key
                // in onKeyDown does the same.
                setResult(RESULT_OK);
                finish();
            }
        });
        setRightText(R.string.txt_upload, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker gets its own copy of the current items, and request code 100 is the
                // one onActivityResult matches.
                ArrayList<ImageItem> list = new ArrayList<>();
                list.clear();
                for (int i = 0; i < imageItems.size(); i++) {
                    list.add(imageItems.get(i));
                }

                Intent intent = new Intent(AlbumMoreActivity.this, ImageGridActivity.class);
                intent.putExtra("extra_image_items", list);
                intent.putExtra("isUpload", false);
                startActivityForResult(intent, 100);
            }
        });

        gridView = (GridView) findViewById(R.id.gridview);
        adapter = new AlbumMoreAdapter(this, imageItems, presenter);
        gridView.setAdapter(adapter);
        emptyLayout = (LinearLayout) findViewById(R.id.ll_empty);
        updateEmptyState();

        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the picker cell and is never marked selected; returning true
                // consumes the long press, so no item click follows it.
                if (position > 0) {
                    adapter.setSelectedPosition(position);
                    adapter.notifyDataSetChanged();
                }
                return true;
            }
        });

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 behaves like the upload button; any other position previews the item
                // at position - 1, e.g. tapping position 3 opens the preview at imageItems index 2
                // with request code 101.
                if (position == 0) {
                    ArrayList<ImageItem> list = new ArrayList<>();
                    list.clear();
                    for (int i = 0; i < imageItems.size(); i++) {
                        list.add(imageItems.get(i));
                    }
                    Intent intent = new Intent(AlbumMoreActivity.this, ImageGridActivity.class);
                    intent.putExtra("extra_image_items", list);
                    intent.putExtra("isUpload", false);
                    startActivityForResult(intent, 100);
                } else {
                    ArrayList<ImageItem> list = new ArrayList<>();
                    list.clear();
                    for (int i = 0; i < imageItems.size(); i++) {
                        list.add(imageItems.get(i));
                    }
                    Intent intent = new Intent(AlbumMoreActivity.this, ImagePreviewActivity.class);
                    intent.putExtra("extra_image_items", list);
                    intent.putExtra("selected_image_position", position - 1);
                    startActivityForResult(intent, 101);
                }
            }
        });
    }

    public void updateEmptyState() {
        // An empty list shows the placeholder and hides the grid; otherwise the grid is shown and
        // the placeholder hidden.
        if (BaseUtils.isEmpty(imageItems) && emptyLayout != null) {
            emptyLayout.setVisibility(View.VISIBLE);
            gridView.setVisibility(View.GONE);
        } else {
            emptyLayout.setVisibility(View.GONE);
            gridView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the picker request (100) with result code 1005 is handled; the returned items are
        // appended to the end, and preview results (101) are ignored.
        if (resultCode == 1005 && requestCode == 100) {//选择图片后的回调结果
            ArrayList<ImageItem> list = (ArrayList<ImageItem>) data.getSerializableExtra("data");
            if (list != null) {
                imageItems.addAll(list);
                adapter.notifyDataSetChanged();
                updateEmptyState();
            }
        }
    }

    @Override
    public void removeItem(String message, int index) {
        showToast(message);
        // An index past the end removes nothing, but the toast still shows and the grid and empty
        // state are still refreshed.
        if (imageItems.size() > index) {
            imageItems.remove(index);
        }
        adapter.notifyDataSetChanged();
        updateEmptyState();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key reports RESULT_OK and finishes, matching the back icon in the title bar.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(RESULT_OK);
            this.finish();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
