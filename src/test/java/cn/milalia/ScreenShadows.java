/*
 * Robolectric shadows play the device screen for capture tests. Every image an ImageReader yields
 * is filled with the colour held in screen, and each row ends in PADDING bytes of 0x55, so code
 * that ignores the row stride shows up. Reader adds each ImageReader to readers when its surface
 * is asked for and drops it on close, so a test can check that a capture released its reader.
 * Image builds one fresh plane on every getPlanes call, from the screen value of that moment.
 */
package cn.milalia;

import android.media.ImageReader;
import android.view.Surface;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowImageReader;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/** The device's screen for the capture: pixels of the images that ImageReaders give (robolectric.properties) */
public class ScreenShadows {

	/** Bytes of padding at the end of each row, as a device's row stride has */
	public static final int PADDING = 16;
	/** The screen's colour, R, G, B, A bytes */
	public static volatile int[] screen = { 0, 0, 0, 255 };
	/** The open readers, oldest first */
	public static final List<ImageReader> readers = new ArrayList<ImageReader>();

	@Implements(ImageReader.class)
	public static class Reader extends ShadowImageReader {

		@RealObject
		private ImageReader reader;

		@Implementation
		protected Surface nativeGetSurface() {
			// A reader counts as open from its first surface request, not from its construction.
			synchronized (readers) {
				readers.add(reader);
			}
			return super.nativeGetSurface();
		}

		@Implementation
		protected void close() {
			synchronized (readers) {
				readers.remove(reader);
			}
			super.close();
		}

	}

	@Implements(className = "android.media.ImageReader$SurfaceImage", isInAndroidSdk = false)
	public static class Image extends ShadowImageReader.ShadowSurfaceImage {

		@RealObject
		private Object image;

		@Implementation
		protected android.media.Image.Plane[] getPlanes() throws Exception {
			// For example, width 320 gives a stride of 320 * 4 + 16 = 1296 bytes.
			int width = getWidth(), height = getHeight(), stride = width * 4 + PADDING;
			ByteBuffer pixels = ByteBuffer.allocateDirect(stride * height);
			for (int i = 0; i < stride * height; i++) {
				// Because the stride is a multiple of 4, i % 4 is also the byte's place within its
				// pixel, so every pixel starts with R. Bytes past width * 4 in a row are the 0x55
				// padding.
				pixels.put((byte) (i % stride < width * 4 ? screen[i % 4] : 0x55));
			}
			// Resets the position to 0 after the fill, so the consumer reads the buffer from its
			// start.
			pixels.clear();
			Class<?> planeClass = Class.forName("android.media.ImageReader$SurfaceImage$SurfacePlane");
			// The plane class is hidden and inner, so it is built by reflection with the owning
			// image first, then the row stride, a pixel stride of 4 and the pixel buffer.
			Object plane = ReflectionHelpers.callConstructor(planeClass,
					ClassParameter.from(image.getClass(), image), ClassParameter.from(int.class, stride),
					ClassParameter.from(int.class, 4), ClassParameter.from(ByteBuffer.class, pixels));
			return new android.media.Image.Plane[] { (android.media.Image.Plane) plane };
		}

	}

}
