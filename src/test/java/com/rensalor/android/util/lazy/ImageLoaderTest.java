/*
 * Checks ImageLoader against a real PNG: a 400x600 image requested at 100x150 is shown at width
 * 100. When one view is given a second path, only that latest request may fill it.
 */
package com.rensalor.android.util.lazy;

import static kr.or.welrafen.smartedu.vc.Screens.runUntil;
import static org.junit.Assert.*;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import java.io.File;
import java.awt.image.BufferedImage;
import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {

	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void coverFromFileIsShownScaledDownOnlyInItsLatestView() throws Exception {
		File cover = tmp.newFile("cover.png");
		ImageIO.write(new BufferedImage(400, 600, BufferedImage.TYPE_INT_RGB), "png", cover);
		ImageLoader loader = new ImageLoader(RuntimeEnvironment.getApplication(), 100, 150, -1);
		ImageView view = new ImageView(RuntimeEnvironment.getApplication());
		ImageView reused = new ImageView(RuntimeEnvironment.getApplication());
		loader.DisplayImage(cover.getAbsolutePath(), view);
		loader.DisplayImage(cover.getAbsolutePath(), reused);
		// Asking for a missing file in reused supersedes its earlier request for the cover, so the
		// cover must not appear there and the missing file gives nothing.
		loader.DisplayImage(new File(tmp.getRoot(), "gone.png").getAbsolutePath(), reused);
		// Loading completes asynchronously, so runUntil polls until the first view has a drawable
		// or the limit of 12000 passes.
		runUntil(() -> view.getDrawable() != null, 12000);
		// 400 wide scaled to fit 100 gives a width of 100.
		assertEquals(100, ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth());
		assertNull(reused.getDrawable());
	}
}
