package dalvono.kingsfree;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.lang.reflect.Field;
import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import dalvono.kingsfree.customviews.BeerCanView;
import dalvono.kingsfree.customviews.CanTabView;
import dalvono.kingsfree.deckofcards.Deck;
import dalvono.kingsfree.managers.SoundManager;
import dalvono.kingsfree.managers.ViewFactory;

/** The host's part in the tests and the start: media info, launching, touches and the clock. */
public final class Host {

	/**
	 * The launcher activity that the manifest names, started as Android would in a new process
	 * (so without the singletons an earlier test left in static fields), past its logo.
	 */
	public static ActivityController<? extends Activity> launch() {
		for (Class<?> type : new Class<?>[] { ViewFactory.class, BeerCanView.class, CanTabView.class, SoundManager.class, Deck.class }) {
			try {
				Field instance = type.getDeclaredField("instance");
				instance.setAccessible(true);
				instance.set(null, null);
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		}
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
		Intent main = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		ActivityController<? extends Activity> launcher = start(main);
		idle(4000);
		return launcher;
	}

	/** The activity that the given one asked Android to start. */
	public static ActivityController<? extends Activity> follow(Activity from) {
		return start(shadowOf(from).getNextStartedActivity());
	}

	@SuppressWarnings("unchecked")
	private static ActivityController<? extends Activity> start(Intent intent) {
		try {
			Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
			idle(0);
			return controller;
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	public static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	public static void touch(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}
}
