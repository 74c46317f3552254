/*
 * Captures the audio that a Unity game plays through FMOD by putting this AudioTrack subclass in
 * place of the AudioTrack field of the running FMOD audio device. hookFmodTrack finds the FMOD
 * thread through reflection, reads its Runnable target and swaps in this object while keeping the
 * original track. Each write then plays through the original track and offers the same bytes to
 * the recorder. The recorder and replacedTrack fields link the hook step to write.
 */
package cn.milalia.recorder.impl;

import android.media.AudioTrack;

import cn.milalia.core.biz.LogManager;
import cn.milalia.recorder.Recorder;

import com.mob.tools.utils.ReflectHelper;
import com.unity3d.player.UnityPlayer;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.List;

import org.fmod.FMODAudioDevice;

public class AudioTrackInterceptor extends AudioTrack {

	/**
	 * Set only during hooking; while it is null, write plays audio without copying it anywhere.
	 */
	private Recorder recorder;
	/**
	 * The real track that does the playing. When the field already held an interceptor, this is
	 * that interceptor's inner track, so repeated hooks never nest wrappers.
	 */
	private AudioTrack replacedTrack;

	final void hookFmodTrack(Recorder recorder, UnityPlayer unityPlayer) {
		try {
			Object target = null;
			// Reads the current thread group's private list of weak thread references by
			// reflection; cleared references are skipped below.
			List<WeakReference<Thread>> refs = (List<WeakReference<Thread>>) ReflectHelper.getInstanceField(Thread.currentThread().getThreadGroup(), "threadRefs");
			for (WeakReference<Thread> ref : refs) {
				Thread thread = ref.get();
				if (thread != null) {
					if ("FMODAudioDevice".equals(thread.getName())) {
						target = ReflectHelper.getInstanceField(thread, "target");
						break;
					}
				}
			}
			// Only the first field declared with type AudioTrack is replaced. Any reflection
			// failure is caught and logged, so a failed hook leaves playback unchanged.
			Field[] fields = FMODAudioDevice.class.getDeclaredFields();
			for (Field f : fields) {
				if (f.getType().equals(AudioTrack.class)) {
					this.recorder = recorder;
					f.setAccessible(true);
					AudioTrack audioTrack = (AudioTrack) f.get(target);
					if (audioTrack instanceof AudioTrackInterceptor) {
						replacedTrack = ((AudioTrackInterceptor) audioTrack).replacedTrack;
					} else {
						replacedTrack = audioTrack;
					}
					f.set(target, this);
					break;
				}
			}
		} catch (Throwable t) {
			LogManager.getInstance().w(t);
		}
	}

	public AudioTrackInterceptor(int streamType, int sampleRateInHz, int channelConfig, int audioFormat,
                                 int bufferSizeInBytes, int mode) throws IllegalArgumentException {
		super(streamType, sampleRateInHz, channelConfig, audioFormat, bufferSizeInBytes, mode);
	}

    @Override
    public int write(byte[] audioData, int offsetInBytes, int sizeInBytes) {
    	int length;
    	// Playback goes to the replaced track first, and its return value is what FMOD sees. The
    	// recorder gets the same bytes afterwards, whatever that write returned.
    	if (replacedTrack != null) {
    		length = replacedTrack.write(audioData, offsetInBytes, sizeInBytes);
    	} else {
    		length = super.write(audioData, offsetInBytes, sizeInBytes);
    	}
    	if (recorder != null) {
    		recorder.offerSample(audioData, offsetInBytes, sizeInBytes);
    	}
        return length;
    }

}
