/*
 * Checks RGBA and RGB565 to I420 conversion, with its flip and its 90-degree turn, using small
 * images built with one solid colour per quarter. quarters builds the source image. assertQuarters
 * samples the luma at the middle of each quarter of the 8 x 16 result and compares it, within 2,
 * with luma's BT.601 value. The third test goes through X264Encoder.convertFrame to check that
 * RGBA rows without a stride are read as packed.
 */
package cn.milalia.recorder.media;

import static org.junit.Assert.assertEquals;

import android.media.MediaCodecInfo;

import cn.milalia.HostApp;
import cn.milalia.MilaLia;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.ByteBuffer;

@RunWith(RobolectricTestRunner.class)
public class YUVConverterTest {

	/**
	 * Written little-endian, so RED, 0xff0000ff, lies in memory as the bytes ff 00 00 ff, that is
	 * R, G, B, A.
	 */
	private static final int RED = 0xff0000ff, GREEN = 0xff00ff00, BLUE = 0xffff0000, WHITE = 0xffffffff;
	/**
	 * RGB565 has red in the top 5 bits, green in the middle 6 and blue in the low 5.
	 */
	private static final short RED565 = (short) 0xf800, GREEN565 = 0x07e0, BLUE565 = 0x001f, WHITE565 = -1;

	/** An image w x h of 2 (RGB565) or 4 (RGBA) bytes a pixel, a solid colour per quarter */
	private static ByteBuffer quarters(int w, int h, int bytes, int tl, int tr, int bl, int br) {
		ByteBuffer b = ByteBuffer.allocateDirect(w * h * bytes).order(java.nio.ByteOrder.LITTLE_ENDIAN);
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				// Rows above h / 2 and columns left of w / 2 choose the quarter.
				int colour = y < h / 2 ? (x < w / 2 ? tl : tr) : (x < w / 2 ? bl : br);
				if (bytes == 2) {
					b.putShort((short) colour);
				} else {
					b.putInt(colour);
				}
			}
		}
		// Rewinds the buffer after the fill, so the converter reads from byte 0.
		b.clear();
		return b;
	}

	/** The luma at the middle of each quarter of an 8 x 16 I420 image */
	private static void assertQuarters(ByteBuffer i420, int tl, int tr, int bl, int br) {
		int[] expectedY = { luma(tl), luma(tr), luma(bl), luma(br) };
		// Each point is (x, y) at the middle of a quarter of the 8-wide, 16-tall luma plane, read
		// at index y * 8 + x.
		int[][] points = { { 2, 4 }, { 6, 4 }, { 2, 12 }, { 6, 12 } };
		for (int i = 0; i < 4; i++) {
			assertEquals("quarter " + i, expectedY[i], i420.get(points[i][1] * 8 + points[i][0]) & 0xff, 2);
		}
	}

	@Test
	public void flippedRgbaKeyFrameIsTurnedIntoI420() {
		HostApp.init();
		MilaLia.init("appkey");
		// the key frame comes from the other reader: 16 wide, 8 tall, read bottom-up, then turned
		// into 8 x 16
		ByteBuffer src = quarters(16, 8, 4, RED, GREEN, BLUE, WHITE);
		ByteBuffer dest = ByteBuffer.allocateDirect(8 * 16 * 3 / 2);
		// The destination is 8 * 16 = 128 Y bytes, then 32 U bytes and 32 V bytes. The negative
		// height -16 marks the source as bottom-up. The last buffer is 256 bytes of scratch.
		YUVConverter.convertRgbaToI420(src, dest, 8, -16, 16 * 4, ByteBuffer.allocateDirect(8 * 16 * 2));
		// flipped: blue, white over red, green; turned 90 degrees: red, blue over green, white
		assertQuarters(dest, RED, BLUE, GREEN, WHITE);
		// the chroma planes follow: U of the top left quarter (red) is below the middle
		assertEquals(true, (dest.get(8 * 16 + 1 * 4 + 1) & 0xff) < 128);
	}

	@Test
	public void unflippedRgb565KeyFrameIsTurnedIntoI420() {
		HostApp.init();
		MilaLia.init("appkey");
		ByteBuffer src = quarters(16, 8, 2, RED565, GREEN565, BLUE565, WHITE565);
		ByteBuffer dest = ByteBuffer.allocateDirect(8 * 16 * 3 / 2);
		YUVConverter.convertRgb565ToI420(src, dest, 8, 16, 16 * 2, ByteBuffer.allocateDirect(8 * 16 * 2));
		// turned 90 degrees: blue, red over white, green
		assertQuarters(dest, BLUE, RED, WHITE, GREEN);
	}

	@Test
	public void rgbaFrameWithNoStrideIsReadAsPackedRows() {
		HostApp.init();
		MilaLia.init("appkey");
		X264Encoder encoder = new X264Encoder();
		encoder.setSize(8, 16);
		encoder.setRgbaInput();
		FrameEncoder.InputFrame input = encoder.new InputFrame();
		input.buffer = ByteBuffer.allocateDirect(8 * 16 * 3 / 2);
		input.colorFormat = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar;
		// The stride argument is 0, so the 8 x 16 RGBA rows are read as packed and come out in the
		// same quarters.
		encoder.convertFrame(quarters(8, 16, 4, RED, GREEN, BLUE, WHITE), input, 0, null);
		assertQuarters(input.buffer, RED, GREEN, BLUE, WHITE);
	}

	/** BT.601 studio-swing luma of an ABGR int */
	private static int luma(int abgr) {
		// Addition binds tighter than the shift, so 128 is added before it. For example, WHITE
		// gives (220 * 255 + 128) >> 8 = 219, plus 16 is 235; RED gives (66 * 255 + 128) >> 8 =
		// 66, plus 16 is 82.
		int r = abgr & 0xff, g = (abgr >> 8) & 0xff, b = (abgr >> 16) & 0xff;
		return (66 * r + 129 * g + 25 * b + 128 >> 8) + 16;
	}

}
