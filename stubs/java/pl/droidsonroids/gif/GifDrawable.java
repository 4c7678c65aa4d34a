/*
 * Stand-in for android-gif-drawable's GifDrawable (pl.droidsonroids.gif): the real one decodes
 * with native code that cannot run under Robolectric, so this plain drawable shows the GIF's
 * first frame.
 */
package pl.droidsonroids.gif;

import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import java.io.File;

public class GifDrawable extends BitmapDrawable {

    private boolean recycled;

    public GifDrawable(byte[] bytes) {
        super(Resources.getSystem(), BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
    }

    public GifDrawable(File file) {
        super(Resources.getSystem(), BitmapFactory.decodeFile(file.getPath()));
    }

    /** How many times the animation plays (0: for ever); a still frame has nothing to repeat. */
    public void setLoopCount(int loopCount) {
    }

    public void recycle() {
        recycled = true;
        if (getBitmap() != null) {
            getBitmap().recycle();
        }
    }

    public boolean isRecycled() {
        return recycled;
    }
}
