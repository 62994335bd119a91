package org.velreren.basecore.widget.depthimage.render;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.opengl.GLSurfaceView;
import android.widget.ImageView;

import java.nio.FloatBuffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.velreren.basecore.widget.depthimage.utils.PixelCloudMaker;

/**
 * The depth image's mesh as the view rebuilds it: a depth map pushes its bright parts back, and an
 * image without one lies flat. A flat image's quad follows the surface size.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DepthMeshTest {

    @Test
    public void depthMapSetsTheVertexDepthsAndNoDepthMapGivesAFlatQuad() {
        DepthMeshRenderer renderer = new DepthMeshRenderer(new ShaderProgram(new GLSurfaceView(RuntimeEnvironment.getApplication())));
        Bitmap image = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        Bitmap depth = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        for (int x = 50; x < 100; x++) {
            for (int y = 0; y < 100; y++) {
                depth.setPixel(x, y, Color.rgb(0, 255, 0));
            }
        }

        renderer.resetView(new PixelCloudMaker(8).configure(image, depth, -1, -1, 200, false), 100, 100, true);
        FloatBuffer mesh = renderer.mesh.getVertices();

        assertEquals(51 * 51 * 3, mesh.capacity());
        assertTrue(mesh.get(2) > mesh.get(mesh.capacity() - 1));
        assertFalse(renderer.frontItems.isEmpty());

        renderer.resetView(new PixelCloudMaker(8).configure(image, null, -1, -1, 200, false), 100, 100, true);
        mesh = renderer.mesh.getVertices();

        assertEquals(4 * 3, mesh.capacity());
        for (int i = 2; i < mesh.capacity(); i += 3) {
            assertEquals(-3f, mesh.get(i), 0f);
        }
    }

    @Test
    public void imageRecycledAfterUploadIsRefittedWhenTheSurfaceIsResized() {
        ShaderProgram program = new ShaderProgram(new GLSurfaceView(RuntimeEnvironment.getApplication()));
        ImageGlRenderer renderer = new ImageGlRenderer(program, new DepthMeshRenderer(program), new PixelCloudMaker(8));
        renderer.setImage(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888), ImageView.ScaleType.CENTER_INSIDE, true);

        renderer.onSurfaceChanged(null, 400, 400);
        assertEquals(-0.5f, renderer.imageRenderer.quadVertices[0], 0.001f);
        renderer.onSurfaceChanged(null, 200, 400);
        assertEquals(-1f, renderer.imageRenderer.quadVertices[0], 0.001f);
    }
}
