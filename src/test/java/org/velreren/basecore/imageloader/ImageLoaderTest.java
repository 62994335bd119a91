package org.velreren.basecore.imageloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageLoaderTest {

    private Context context;
    private final Bitmap[] loaded = new Bitmap[1];
    private final int[] error = {0};
    private final AbstractImageLoader.ImageListener listener = new AbstractImageLoader.ImageListener() {
        @Override
        public void onSuccessResponse(Bitmap bitmap, String url) {
            loaded[0] = bitmap;
        }

        @Override
        public void onErrorResponse(int errorCode) {
            error[0] = errorCode;
        }
    };

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // No keep-alive: Fresco (native) stays out and the plain loader serves every request.
        ImageLoader.init(new ImageLoaderConfig.ImageLoaderConfigBuilder(context).setKeepAlive(false).build());
    }

    @Test
    public void imageFileIsDecodedOntoItsView() throws Exception {
        File png = png("crew.png", 6, 4);
        ImageView view = new ImageView(context);

        ImageLoader.displayImage(context, png.getPath(), view, listener, false);
        waitFor(() -> loaded[0] != null || error[0] != 0);

        assertEquals(0, error[0]);
        assertEquals(6, loaded[0].getWidth());
        assertEquals(loaded[0], ((BitmapDrawable) view.getDrawable()).getBitmap());
    }

    @Test
    public void unreadableOrUndecodableSourcesReportTheirErrorCodes() throws Exception {
        ImageLoader.loadImage(context, new File(context.getCacheDir(), "absent.png").getPath(), listener);
        waitFor(() -> error[0] != 0);
        assertEquals(3, error[0]);

        File text = new File(context.getCacheDir(), "note.png");
        try (FileOutputStream out = new FileOutputStream(text)) {
            out.write("not an image".getBytes("UTF-8"));
        }
        error[0] = 0;
        ImageLoader.loadImage(context, text.getPath(), listener);
        waitFor(() -> error[0] != 0);
        assertEquals(-3, error[0]);
        assertNull(loaded[0]);
    }

    @Test
    public void pausedRequestsWaitUntilResumed() throws Exception {
        File png = png("held.png", 2, 2);
        ImageLoader.setPauseWork(true);
        ImageLoader.loadImage(context, png.getPath(), listener);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(loaded[0]);

        ImageLoader.setPauseWork(false);
        waitFor(() -> loaded[0] != null);
        assertEquals(2, loaded[0].getHeight());
    }

    @Test
    public void domainRulesRewriteExtensionsOnlyOnTheirHosts() {
        ImageHttpClient.parseDomainRules("[{\"src\":\"webp\",\"dst\":\"jpg\",\"domain\":\"img.example,cdn.example\"}]");

        assertEquals("http://cdn.example/a/b.jpg", ImageHttpClient.rewriteUrl("http://cdn.example/a/b.webp"));
        assertEquals("http://other.example/b.webp", ImageHttpClient.rewriteUrl("http://other.example/b.webp"));
        assertNull(ImageHttpClient.rewriteUrl("not a url"));
    }

    private File png(String name, int width, int height) throws Exception {
        File file = new File(context.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }
}
