/*
 * Fits a wanted frame size to what the first AVC encoder on the device accepts. Each side is
 * clamped into the encoder's range and rounded down to its alignment.
 */
package cn.milalia.recorder.gl;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.util.Range;

/** 画面尺寸适配 */
public class FrameCapturer {

	/** AVC编码器所支持的最接近的尺寸，没有编码器时返回{-1} */
	public static int[] findSupportedSize(int width, int height) {
		// Stops at the first encoder that lists AVC; later encoders are never compared.
		for (int i = 0; i < MediaCodecList.getCodecCount(); i++) {
			MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);
			if (!codecInfo.isEncoder()) {
				continue;
			}
			for (String type : codecInfo.getSupportedTypes()) {
				if (MediaFormat.MIMETYPE_VIDEO_AVC.equals(type)) {
					MediaCodecInfo.VideoCapabilities vc = codecInfo.getCapabilitiesForType(type).getVideoCapabilities();
					return new int[] { fit(width, vc.getSupportedWidths(), vc.getWidthAlignment()),
							fit(height, vc.getSupportedHeights(), vc.getHeightAlignment()) };
				}
			}
		}
		// A one-element array marks that no encoder was found, so callers check the length or the
		// -1 before reading a height.
		return new int[] { -1 };
	}

	/** 限制在范围内并向下对齐 */
	private static int fit(int value, Range<Integer> range, int alignment) {
		value = range.clamp(value);
		// E.g. 1081 with range 96..1920 and alignment 16: 1081 - 1081%16 = 1072; the max keeps the
		// result from falling below the range's lower bound.
		return Math.max(value - value % alignment, range.getLower());
	}

}
