// Stand-in, under Robolectric, for android.graphics.pdf.PdfRenderer.Page: the size ShadowPdfRenderer
// read from the page's MediaBox; render() leaves the bitmap blank.
package stubs;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.pdf.PdfRenderer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

@Implements(PdfRenderer.Page.class)
public class ShadowPdfPage {
    private int width, height;

    @Implementation
    protected void __constructor__(PdfRenderer renderer, int index) {
        int[] size = ((ShadowPdfRenderer) Shadow.extract(renderer)).sizes.get(index);
        width = size[0];
        height = size[1];
    }

    @Implementation
    protected int getWidth() {
        return width;
    }

    @Implementation
    protected int getHeight() {
        return height;
    }

    /**
     * Draws nothing and checks no argument in this stub, unlike Android, which renders into the
     * bitmap and rejects bad arguments.
     */
    @Implementation
    protected void render(Bitmap destination, Rect destClip, Matrix transform, int renderMode) {
    }

    @Implementation
    protected void close() {
    }
}
