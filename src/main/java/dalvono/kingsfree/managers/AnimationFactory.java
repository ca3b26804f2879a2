package dalvono.kingsfree.managers;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ViewFlipper;

/**
 * Builds the view animations for the logo, the tutorial pages and the card flip.
 */
public class AnimationFactory {

	public enum FlipDirection {
		LEFT_RIGHT
	}

	/**
	 * [0] fades in over the first time; [1] fades out over the second, starting when [0] ends.
	 */
	public static Animation[] fadeInThenOutAnimation(int fadeInMillis, int fadeOutMillis) {
		Animation fadeIn = new AlphaAnimation(0.0f, 1.0f);
		fadeIn.setDuration(fadeInMillis);
		Animation fadeOut = new AlphaAnimation(1.0f, 0.0f);
		fadeOut.setDuration(fadeOutMillis);
		fadeOut.setStartOffset(fadeInMillis);
		return new Animation[] { fadeIn, fadeOut };
	}

	public static Animation inFromRightAnimation(long durationMillis, Interpolator interpolator) {
		return slide(1.0f, 0.0f, durationMillis, interpolator);
	}

	public static Animation outToLeftAnimation(long durationMillis, Interpolator interpolator) {
		return slide(0.0f, -1.0f, durationMillis, interpolator);
	}

	public static Animation inFromLeftAnimation(long durationMillis, Interpolator interpolator) {
		return slide(-1.0f, 0.0f, durationMillis, interpolator);
	}

	public static Animation outToRightAnimation(long durationMillis, Interpolator interpolator) {
		return slide(0.0f, 1.0f, durationMillis, interpolator);
	}

	// Slides a page across the flipper's width; a null interpolator keeps the default one.
	private static Animation slide(float fromX, float toX, long durationMillis, Interpolator interpolator) {
		Animation slide = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, fromX,
				Animation.RELATIVE_TO_PARENT, toX, Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f);
		slide.setDuration(durationMillis);
		if (interpolator != null)
			slide.setInterpolator(interpolator);
		return slide;
	}

	/**
	 * Squeezes the shown child to its middle line, then widens the next child from there, and
	 * moves the flipper to that next child. Returns the out animation, then the in animation.
	 */
	public static Animation[] flipTransition(ViewFlipper flipper, FlipDirection direction) {
		Animation out = new ScaleAnimation(1.0f, 0.0f, 1.0f, 1.0f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		out.setDuration(250);
		Animation in = new ScaleAnimation(0.0f, 1.0f, 1.0f, 1.0f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		in.setDuration(250);
		in.setStartOffset(250);
		flipper.setOutAnimation(out);
		flipper.setInAnimation(in);
		flipper.showNext();
		return new Animation[] { out, in };
	}
}
