/*
 * Downloads the PDF at the "filePath" extra into the app cache on a background thread, then
 * renders every page to a bitmap and stacks the bitmaps in the pdf_pages layout on the main
 * thread. The cached file is named after the topicId extra, so opening the same topic again
 * overwrites the earlier copy. Setting CommonData.isFromVideoPlayer makes the course screen reload
 * its contents when it resumes after this one. Each resume reports the topic through
 * BookActivityWebView.reportCompletion.
 */
package evderia.org.bodhihealthedu.siloamlms2;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import evderia.org.bodhihealthedu.Utils.CommonData;

public class PdfViewerActivity extends AppCompatActivity {
    int topicId;
    LinearLayout pages;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf_viewer);
        Bundle extras = getIntent().getExtras();
        final String filePath = extras.getString("filePath");
        topicId = extras.getInt("topicId");
        CommonData.isFromVideoPlayer = true;

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(extras.getString("fileName"));
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        pages = findViewById(R.id.pdf_pages);

        // The download thread and showPages both use this one File in the cache directory.
        final File file = new File(getCacheDir(), topicId + ".pdf");
        // Network reads cannot run on the main thread, so the copy runs on a plain thread. On an
        // IOException the thread returns before posting, and the page list stays empty.
        new Thread(() -> {
            try (InputStream in = new URL(filePath).openStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
            // Try-with-resources has closed both streams by this point, so the file is complete
            // before rendering is posted to the UI thread, which owns the views.
            runOnUiThread(() -> showPages(file));
        }).start();
    }

    void showPages(File file) {
        try {
            PdfRenderer renderer = new PdfRenderer(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY));
            for (int i = 0; i < renderer.getPageCount(); i++) {
                PdfRenderer.Page page = renderer.openPage(i);
                // Each page is rendered at twice its point size. For example, a 612 by 792 page
                // becomes a 1224 by 1584 ARGB_8888 bitmap, which at 4 bytes per pixel is about 7.8
                // MB.
                Bitmap bitmap = Bitmap.createBitmap(page.getWidth() * 2, page.getHeight() * 2, Bitmap.Config.ARGB_8888);
                // PdfRenderer leaves areas without content transparent, so the bitmap is filled
                // white first.
                bitmap.eraseColor(Color.WHITE);
                page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                // PdfRenderer allows only one open page at a time, so each page must be closed
                // before the next openPage call.
                page.close();
                ImageView imageView = new ImageView(this);
                // Keeps the view's height in proportion to the bitmap when the layout scales the
                // bitmap to fit.
                imageView.setAdjustViewBounds(true);
                imageView.setImageBitmap(bitmap);
                pages.addView(imageView);
            }
            renderer.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, including the first one after onCreate, so the topic is
        // reported even before the download finishes.
        BookActivityWebView.reportCompletion(this, topicId);
    }
}
