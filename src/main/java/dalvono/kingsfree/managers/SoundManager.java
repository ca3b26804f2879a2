/*
 * Lazily creates one shared holder for two MediaPlayer sounds loaded from raw resources, and
 * starts them on request.
 */
package dalvono.kingsfree.managers;

import android.content.Context;
import android.media.MediaPlayer;

import dalvono.kingsfree.R;

public class SoundManager {

	private MediaPlayer cardFlip; 
	private MediaPlayer canPop;
	private static SoundManager instance = null;
	private static Context context;
	
	public static SoundManager getInstance(Context ctx) {
		if(instance == null) {
			// The context is stored only on the first call, and later calls ignore ctx. The
			// private constructor reads this static field, so it must be set first.
			context = ctx;
			instance = new SoundManager();
		} 
		return instance;
	}

	private SoundManager() {
		cardFlip = MediaPlayer.create(context, R.raw.flip);	
		canPop = MediaPlayer.create(context, R.raw.can_open);
	}

	public void playCardFlip() {
		cardFlip.start();
	}

	public void playCanPop() {
		canPop.start();
	}
	
}
