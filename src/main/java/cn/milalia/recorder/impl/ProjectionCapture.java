/*
 * Records the device screen through MediaProjection. requestPermission runs the system consent
 * screen and returns the result code, the real display size and the grant Intent in a Message.
 * start uses these on the UI thread to mirror the screen into an ImageReader through a
 * VirtualDisplay. Each new image is passed to the frame callback as one RGBA plane plus its row
 * stride. In dynamic mode a second reader with swapped dimensions is kept ready, and an
 * orientation listener swaps the readers when the orientation changes. stop releases these objects
 * in reverse order, and captureScreenshot chains all three calls to take one bitmap.
 */
package cn.milalia.recorder.impl;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.OrientationEventListener;
import android.view.WindowManager;

import cn.milalia.core.biz.LogManager;
import cn.milalia.recorder.FrameData;

import com.mob.MobSDK;
import com.mob.tools.FakeActivity;
import com.mob.tools.utils.ReflectHelper.ReflectRunnable;
import com.mob.tools.utils.UIHandler;

import java.nio.ByteBuffer;

public class ProjectionCapture {

	private ImageReader imageReader;
	/**
	 * Holds the reader for the other orientation, with width and height swapped. It is non-null
	 * only in dynamic mode.
	 */
	private ImageReader secondaryReader;
	private VirtualDisplay virtualDisplay;
	private MediaProjection mediaProjection;
	private OrientationEventListener orientationListener;
	/**
	 * The last Configuration orientation seen. A sensor event causes a swap only when this value
	 * differs.
	 */
	private int orientation;
	private MediaProjectionManager projectionManager;

	public ProjectionCapture() {
		projectionManager = (MediaProjectionManager) MobSDK.getContext().getSystemService(Context.MEDIA_PROJECTION_SERVICE);
	}

	public void requestPermission(ReflectRunnable<Message, Void> callback) {
		FakeActivity fa = new FakeActivity() {
			@Override
			public void onCreate() {
				// Request code 1 ties the consent result to this request; onActivityResult ignores
				// any other code.
				Intent intent = projectionManager.createScreenCaptureIntent();
				startActivityForResult(intent, 1);
			}

			@Override
			public void onActivityResult(int requestCode, int resultCode, Intent data) {
				if (callback != null && requestCode == 1) {
					Message msg = new Message();
					msg.what = resultCode;
					if (resultCode == Activity.RESULT_OK) {
						// The real size includes system bars, so it matches the full mirrored
						// frame and not just the app window.
						Display defaultDisplay = ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE))
				                .getDefaultDisplay();
				        Point size = new Point();
				        defaultDisplay.getRealSize(size);
						msg.arg1 = size.x;
						msg.arg2 = size.y;
						msg.obj = data;
					}
					// The activity finishes before the callback runs, so a callback that starts
					// capture is not working behind a visible activity.
					finish();
					callback.run(msg);
				}
			}
		};
		fa.show(MobSDK.getContext(), null);
	}

	@SuppressLint({ "WrongConstant", "NewApi" })
	public void start(final SystemRecorder recorder, final int[] outputSize, final int[] screenSize, final Intent resultData,
			boolean dynamic, final ReflectRunnable<FrameData, Void> callback) {
		// All setup runs in a UI-thread message. Any failure goes to recorder.onError instead of
		// being thrown to the caller.
		UIHandler.sendEmptyMessage(0, new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
        try {
		// Up to four RGBA_8888 images can be queued at the full screen size, so the mirror is not
		// scaled.
		imageReader = ImageReader.newInstance(screenSize[0], screenSize[1], PixelFormat.RGBA_8888, 4);
		imageReader.setOnImageAvailableListener(new ImageReader.OnImageAvailableListener() {
			@Override
			public void onImageAvailable(ImageReader reader) {
				dispatchImage(reader, false, callback);
			}
		}, null);
		Resources res = MobSDK.getContext().getResources();
		DisplayMetrics dm = res.getDisplayMetrics();
		// The density is scaled by output width over screen width. For example, with densityDpi
		// 480, output 720 and screen 1440, 480 * 720 / 1440 + 0.5 = 240.5, which truncates to 240.
		int dpi = (int) ((float) dm.densityDpi * outputSize[0] / screenSize[0] + 0.5f);
		mediaProjection = projectionManager.getMediaProjection(Activity.RESULT_OK, resultData);
		// Android 14+ needs a callback registered before createVirtualDisplay
		mediaProjection.registerCallback(new MediaProjection.Callback() {}, null);
		virtualDisplay = mediaProjection.createVirtualDisplay("MilaLia",
				screenSize[0], screenSize[1], dpi,
				DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, imageReader.getSurface(), null, null);
		if (dynamic) {
			// A private copy of the output size, so swapping it on rotation leaves the caller's
			// array unchanged.
			final int[] size = new int[] { outputSize[0], outputSize[1] };
			secondaryReader = ImageReader.newInstance(screenSize[1], screenSize[0], PixelFormat.RGBA_8888, 4);
			secondaryReader.setOnImageAvailableListener(new ImageReader.OnImageAvailableListener() {
				@Override
				public void onImageAvailable(ImageReader reader) {
					dispatchImage(reader, true, callback);
				}
			}, null);
			orientation = res.getConfiguration().orientation;
			orientationListener = new OrientationEventListener(MobSDK.getContext()) {
				@Override
				public void onOrientationChanged(int o) {
					if (o != ORIENTATION_UNKNOWN) {
						final int orientation = res.getConfiguration().orientation;
						if (ProjectionCapture.this.orientation != orientation) {
							// swap readers and output size, then retarget the virtual display
							ProjectionCapture.this.orientation = orientation;
							// After this swap, imageReader always names the reader that the
							// display is drawing into. stop closes both readers, whichever one is
							// active.
							ImageReader ir = imageReader;
							imageReader = secondaryReader;
							secondaryReader = ir;
							int x = size[0];
							size[0] = size[1];
							size[1] = x;
							// The density is recomputed against the width of the newly active
							// reader, using the same formula as the first setup.
							int dpi1 = (int) ((float) res.getDisplayMetrics().densityDpi * size[0]
									/ imageReader.getWidth() + 0.5f);
							virtualDisplay.setSurface(imageReader.getSurface());
		                    virtualDisplay.resize(imageReader.getWidth(),
		                                          imageReader.getHeight(),
		                                          dpi1);
						}
					}
				}
			};
			// On devices that cannot detect orientation, the listener stays disabled and capture
			// keeps the first orientation.
			if(orientationListener.canDetectOrientation()) {
				orientationListener.enable();
			}
		}
		} catch (Throwable t) {
        	recorder.onError(t);
        }
	return false;
		}});
	}

	private void dispatchImage(ImageReader reader, boolean canBeDynamic, ReflectRunnable<FrameData, Void> callback) {
		// acquireLatestImage skips any older queued images, so a slow callback sees only the
		// newest frame.
		Image image = reader.acquireLatestImage();
		if (image != null) {
			if (callback != null) {
				Image.Plane[] planes = image.getPlanes();
				if (planes != null && planes.length > 0) {
					int rowStride = planes[0].getRowStride();
					ByteBuffer buffer = planes[0].getBuffer();
					if (buffer != null) {
		            	FrameData frame = new FrameData();
		            	frame.data = buffer;
		            	// FrameData fields are reused here: sequence carries the row stride in
		            	// bytes, and isKeyFrame carries whether the frame came from the dynamic
		            	// path.
		            	frame.sequence = rowStride;
		            	frame.isKeyFrame = canBeDynamic;
		            	frame.isLast = true;
		            	callback.run(frame);
					}
				}
			}
			// Closing the image frees its plane buffer, so the callback must copy the data before
			// it returns.
			image.close();
	    }
	}

	@SuppressLint("NewApi")
	public void stop(ReflectRunnable<Void, Void> callback) {
		// Listeners are removed before anything is released, so no frame is sent while teardown is
		// running. Each release is caught and logged on its own, so a failure does not stop the
		// later steps.
		if (orientationListener != null) {
			orientationListener.disable();
			orientationListener = null;
		}
		if (imageReader != null) {
			imageReader.setOnImageAvailableListener(null, null);
		}
		if (secondaryReader != null) {
			secondaryReader.setOnImageAvailableListener(null, null);
		}
		if (virtualDisplay != null) {
			try {
				virtualDisplay.release();
			} catch (Throwable t) {
				LogManager.getInstance().w(t);
			}
			virtualDisplay = null;
		}
		if (mediaProjection != null) {
			try {
				mediaProjection.stop();
			} catch (Throwable t) {
				LogManager.getInstance().w(t);
			}
			mediaProjection = null;
		}
		if (imageReader != null) {
			try {
				imageReader.close();
			} catch (Throwable t) {
				LogManager.getInstance().w(t);
			}
			imageReader = null;
		}
		if (secondaryReader != null) {
			try {
				secondaryReader.close();
			} catch (Throwable t) {
				LogManager.getInstance().w(t);
			}
			secondaryReader = null;
		}
		if (callback != null) {
			callback.run(null);
		}
	}

	/**
	 * Takes one screenshot. If permission is refused, the callback gets null. Otherwise the first
	 * frame becomes a Bitmap and capture stops.
	 */
	public static void captureScreenshot(final SystemRecorder recorder, final ReflectRunnable<Bitmap, Void> callback) {
		final ProjectionCapture capture = new ProjectionCapture();
		capture.requestPermission(new ReflectRunnable<Message, Void>() {
			@Override
			public Void run(Message m) {
				// Refused: no capture, the callback receives null
				if (m.what != Activity.RESULT_OK) {
					callback.run(null);
					return null;
				}
				final int[] size = new int[] { m.arg1, m.arg2 };
				// The same array serves as output size and screen size, so the density scale is 1
				// and the frame matches the real display size.
				capture.start(recorder, size, size, (Intent) m.obj, false, new ReflectRunnable<FrameData, Void>() {
					@Override
					public Void run(FrameData frame) {
						Bitmap bmp = toBitmap(size[0], size[1], 4, frame.sequence, frame.data);
						callback.run(bmp);
						capture.stop(null);
						return null;
					}

					// Copies the image one row at a time to drop the stride padding. For example,
					// with w 1080 and 4 bytes per pixel, each row copies 4320 bytes; with a stride
					// of 4352, 32 padding bytes per row are skipped. Errors are logged and null is
					// returned.
					private Bitmap toBitmap(int w, int h, int bytesPerPixel, int rowStride, ByteBuffer buf) {
						Bitmap bmp = null;
						try {
					        ByteBuffer dstBuffer = ByteBuffer.allocateDirect(w * h * bytesPerPixel);
					        int rowBytes = w * bytesPerPixel;
					        int offset = 0;
					        for (int i = 0; i < h; i++) {
					        	ByteBuffer srcBuffer = buf.duplicate();
					        	srcBuffer.position(offset);
					        	srcBuffer.limit(offset + rowBytes);
					        	dstBuffer.put(srcBuffer);
					            offset += rowStride;
					        }
					        dstBuffer.position(0);
					        bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
					        bmp.copyPixelsFromBuffer(dstBuffer);
						} catch (Throwable t) {
							LogManager.getInstance().w(t);
						}
				        return bmp;
					}
				});
				return null;
			}
		});
	}

}
