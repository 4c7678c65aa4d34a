/*
 * Runs a photo through the album: opening the picker for a result, feeding it a gallery image,
 * confirming, and handing the picker's result back to the album by hand. It then opens the preview
 * and checks the photo's review status. Last it deletes the photo and confirms the album is empty
 * on the backend. Robolectric does not route results between activities, so every receiveResult
 * call stands in for that return.
 */
package other.my;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;

import com.app.activity.CoreActivity;
import com.app.form.PhotoForm;
import com.app.imagePicker.bean.ImageItem;
import com.app.imagePicker.ui.ImageGridActivity;
import com.app.imagePicker.ui.ImagePreviewActivity;
import com.app.model.protocol.UserSimpleP;
import com.app.model.protocol.bean.AlbumB;
import com.wyb.otherpagelib.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The album: a photo picked from the gallery is uploaded to the album, previewed, and deleted.
 */
public class AlbumMoreActivityTest extends MeTest {

    /**
     * Reads the image list the album puts into the preview intent under "extra_image_items". The
     * cast is unchecked, so a different type stored there fails only when an element is used.
     */
    private List<ImageItem> items(Intent intent) {
        @SuppressWarnings("unchecked")
        List<ImageItem> list = (ArrayList<ImageItem>) intent.getSerializableExtra("extra_image_items");
        return list;
    }

    @Test
    public void aPickedPhotoIsUploadedPreviewedAndDeleted() throws Exception {
        final UserSimpleP me = register("13900800141", "mine141");
        PhotoForm form = new PhotoForm();
        form.setPhoto_list(new ArrayList<AlbumB>());
        Intent open = new Intent(app, AlbumMoreActivity.class).putExtra(CoreActivity.PARAM, form);
        AlbumMoreActivity album = Robolectric.buildActivity(AlbumMoreActivity.class, open).setup().get();
        final GridView grid = (GridView) album.findViewById(R.id.gridview);

        album.findViewById(R.id.txt_top_right).performClick();
        // Keeping the request here matters, because its intent is later passed to receiveResult so
        // the album matches the returned result to its own request.
        ShadowActivity.IntentForResult toPicker = shadowOf(album).getNextStartedActivityForResult();
        final ImageGridActivity picker = Robolectric.buildActivity(ImageGridActivity.class, toPicker.intent).setup().get();
        GridView pickerGrid = (GridView) picker.findViewById(R.id.gv_images);
        // Item 0 is clicked with a null view, which is enough for the picker to start its gallery
        // request.
        pickerGrid.performItemClick(null, 0, 0);
        Intent gallery = shadowOf(picker).getNextStartedActivityForResult().intent;
        // The gallery's reply is faked with the URI of an image file made on disk, delivered as
        // RESULT_OK.
        shadowOf(picker).receiveResult(gallery, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(UserInfoFragmentTest.imageFile(app.getCacheDir()))));
        // The picker grid counts 2 after one picked photo, so it holds one cell besides the photo.
        assertEquals(2, pickerGrid.getAdapter().getCount());
        picker.findViewById(R.id.txt_top_right).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return picker.isFinishing();
            }
        });
        // Forwards the finished picker's result code and data to the album. Without this the
        // upload never starts and the album grid stays at its starting size.
        shadowOf(album).receiveResult(toPicker.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals(2, grid.getAdapter().getCount());

        // Position 1 is the uploaded photo, not the other cell.
        grid.performItemClick(null, 1, 0);
        Intent preview = shadowOf(album).getNextStartedActivityForResult().intent;
        assertEquals(ImagePreviewActivity.class.getName(), preview.getComponent().getClassName());
        // A fresh upload is still waiting for review, so its status reads "审核中".
        assertEquals("审核中", items(preview).get(0).getStatus());

        // The long click is sent straight to the listener, and the delete button is then taken
        // from a row the adapter builds anew for position 1.
        grid.getOnItemLongClickListener().onItemLongClick(grid, null, 1, 0);
        View photo = grid.getAdapter().getView(1, null, grid);
        photo.findViewById(R.id.tv_del).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The count drops to 1 once the server has deleted the photo and the adapter has
                // reloaded.
                return grid.getAdapter().getCount() == 1;
            }
        });
        synchronized (backend.store()) {
            assertEquals(0, backend.store().albumsOf(me.getId()).size());
        }
    }
}
