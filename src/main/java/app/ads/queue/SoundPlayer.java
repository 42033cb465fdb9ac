/*
 * Loads sound resources into a SoundPool and plays each one as soon as its load completes. Each
 * sound is scaled by its per-sample volume and the shared volume field. release frees the pool and
 * clears the context; a later loadSound only logs the resulting exception.
 */
package app.ads.queue;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;

import com.cyvanix.framework.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("rawtypes")
public class SoundPlayer implements SoundPool.OnLoadCompleteListener{
	public Context context;
	public SoundPool pool;
	private Map<Integer, Integer> map = new HashMap<Integer, Integer>();
	public Map<Integer, Float> volumes = new HashMap<Integer, Float>();
	public int priority = 0;
	public float volume = 1;
	public boolean ready = false;

	public SoundPlayer(Context context) {
		this.context = context;

		// API 21 and up builds a pool with at most 3 streams; older versions use the legacy
		// constructor with 5 streams on the music stream.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			SoundPool.Builder builder = new SoundPool.Builder();
			builder.setMaxStreams(3);
			pool = builder.build();
		} else {
			pool = new SoundPool(5, AudioManager.STREAM_MUSIC, 5);
		}
		pool.setOnLoadCompleteListener(this);
	}

	public void loadSound(int resId) {
		try {
			pool.load(context, resId, priority);
		} catch (Exception e) {
			LogUtil.exception(e);
		}
	}

	@Override
	public void onLoadComplete(SoundPool p, int id, int status) {
		float v = 1;
		// volumes is keyed by the sample id the pool reports; a missing or 0 entry means full
		// scale. For example, an entry of 0.5 with volume 0.8 plays at 0.4.
		if (volumes.containsKey(id)) {
			v = volumes.get(id);
			if (v == 0) {
				v = 1;
			}
		}
		// The field volume scales each sound's loudness; the sound plays at its normal rate.
		int soundId = p.play(id, 1, 1, 0, 0, 1);
		p.setVolume(soundId, v * volume, v * volume);
	}

	public void release() {
		try {
			pool.setOnLoadCompleteListener(null);
			pool.release();
			pool = null;
			context = null;
		} catch (Exception e) {
			LogUtil.exception(e);
		}
	}
}
