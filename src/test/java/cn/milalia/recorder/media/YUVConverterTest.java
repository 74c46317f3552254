package cn.milalia.recorder.media;

import static org.junit.Assert.assertEquals;

import cn.milalia.HostApp;
import cn.milalia.MilaLia;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.ByteBuffer;

@RunWith(RobolectricTestRunner.class)
public class YUVConverterTest {

	private static final int RED = 0xff0000ff, GREEN = 0xff00ff00, BLUE = 0xffff0000, WHITE = 0xffffffff;

	/** An RGBA image w x h, a solid colour per quarter (ABGR ints, little-endian RGBA bytes) */
	private static ByteBuffer quarters(int w, int h, int tl, int tr, int bl, int br) {
		ByteBuffer b = ByteBuffer.allocateDirect(w * h * 4).order(java.nio.ByteOrder.LITTLE_ENDIAN);
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				b.putInt(y < h / 2 ? (x < w / 2 ? tl : tr) : (x < w / 2 ? bl : br));
			}
		}
		b.clear();
		return b;
	}

	@Test
	public void flippedRgbaKeyFrameIsTurnedIntoI420() {
		HostApp.init();
		MilaLia.init("appkey");
		// the key frame comes from the other reader: 16 wide, 8 tall, read bottom-up, then turned
		// into 8 x 16
		ByteBuffer src = quarters(16, 8, RED, GREEN, BLUE, WHITE);
		ByteBuffer dest = ByteBuffer.allocateDirect(8 * 16 * 3 / 2);
		YUVConverter.convertRgbaToI420(src, dest, 8, -16, 16 * 4, ByteBuffer.allocateDirect(8 * 16 * 2));
		// flipped: blue, white over red, green; turned 90 degrees: red, blue over green, white
		int[] expectedY = { luma(RED), luma(BLUE), luma(GREEN), luma(WHITE) };
		int[][] points = { { 2, 4 }, { 6, 4 }, { 2, 12 }, { 6, 12 } };
		for (int i = 0; i < 4; i++) {
			int y = dest.get(points[i][1] * 8 + points[i][0]) & 0xff;
			assertEquals("quarter " + i, expectedY[i], y, 2);
		}
		// the chroma planes follow: U of the top left quarter (red) is below the middle
		assertEquals(true, (dest.get(8 * 16 + 1 * 4 + 1) & 0xff) < 128);
	}

	/** BT.601 studio-swing luma of an ABGR int */
	private static int luma(int abgr) {
		int r = abgr & 0xff, g = (abgr >> 8) & 0xff, b = (abgr >> 16) & 0xff;
		return (66 * r + 129 * g + 25 * b + 128 >> 8) + 16;
	}

}
