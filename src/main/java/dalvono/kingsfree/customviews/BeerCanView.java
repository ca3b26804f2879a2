/*
 * Draws the single can image centred on the screen, scaled from the card width that ViewFactory
 * supplies. It keeps a random pop threshold. Each placed card lowers the threshold by its
 * thickness, and when it reaches zero the view plays a sound, shows a toast and rolls a new
 * threshold. It also answers placement questions. One asks whether a card's inner border corner
 * lies in CanTabView's good tab while its outer border misses the bad tab. The other asks whether
 * a point lies outside a keep-out circle around the screen centre.
 */
package dalvono.kingsfree.customviews;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.view.Display;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.util.Random;

import dalvono.kingsfree.managers.SoundManager;
import dalvono.kingsfree.managers.ViewFactory;

public class BeerCanView extends ImageView {

	public Matrix matrix;
	private PaintFlagsDrawFilter drawFlags;
	private Bitmap bitmap;
	public float xPos;
	public float yPos;
	public float centerX;
	public float centerY;
	public float scale;
	public float height;

	private Context context;
	public int POP_THRESHOLD;

	private static BeerCanView instance = null;

	/**
	 * Only the first caller's context is used; later calls return the same view whatever context
	 * they pass.
	 */
	public static BeerCanView getInstance(Context context) {
		if (instance == null) {
			instance = new BeerCanView(context);
		}
		return instance;
	}

	private BeerCanView(Context context) {
		super(context);

		bitmap = ViewFactory.getInstance(context).getBeerCanBitmap();
		this.context = context;

		Display display = ((WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

		// Integer division gives the top-left margin that centres the unscaled bitmap on the
		// display.
		xPos = display.getWidth() / 2 - bitmap.getWidth() / 2;
		yPos = display.getHeight() / 2 - bitmap.getHeight() / 2;
		centerX = display.getWidth() / 2;
		centerY = display.getHeight() / 2;
		// For example, a card width of 150 and a bitmap height of 300 give a scale of 180 / 300 =
		// 0.6.
		scale = ((ViewFactory.getInstance(context).cardNewWidth*1.2f) / bitmap.getHeight());
		// The scaled height always equals 1.2 * cardNewWidth.
		height = bitmap.getHeight()*scale;
		matrix = new Matrix();

		// Scaling about the bitmap centre keeps the shrunken image centred inside the unscaled
		// view, because the matrix is applied in onDraw rather than through the layout size.
		matrix.postScale(scale, scale, bitmap.getWidth() / 2,
				bitmap.getHeight() / 2);

		this.setScaleType(ScaleType.CENTER);
		this.setAdjustViewBounds(true);
		this.setImageBitmap(bitmap);
		this.setBackgroundColor(Color.TRANSPARENT);
		drawFlags = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
				| Paint.FILTER_BITMAP_FLAG);

		// set location and size stuff
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins((int) xPos, (int) yPos, -500, -500);

		this.setLayoutParams(lp);
		newBeer();

	}

	public void newBeer() {
		Random r = new Random();
		// nextInt(20) gives 0..19, so a new can holds between 35 and 54 thickness units.
		POP_THRESHOLD = r.nextInt(20) + 35;
	}

	protected void onDraw(Canvas canvas) {

		// save and restore keep the matrix and draw filter from leaking into whatever the parent
		// draws next.
		canvas.save();
		canvas.concat(matrix);
		canvas.setDrawFilter(drawFlags);

		super.onDraw(canvas);
		canvas.restore();
	}

	// corner check
	public boolean cornerPlacementValid(FlipperCardView card) {
		// GOOD_TAB and BAD_TAB are only assigned in CanTabView.onSizeChanged, so this check needs
		// the tab view to have been laid out first.
		boolean validCorner = card.CARD_INNER
				.cornerIsInRect(CanTabView.getInstance(context).GOOD_TAB);
		boolean invalidTab = card.CARD_OUTTER
				.intersectingRect(CanTabView.getInstance(context).BAD_TAB);

		// return true when the card is over the good tab and is not on the bad
		// tab
		return (validCorner && !invalidTab);
	}

	// used to check that a point lies outside the circle around the can.
	public boolean validCardPlacement(float x, float y) {

		// Keep-out radius around the screen centre. For example, height 180 gives 216.
		float radius = height*1.2f;
		return !pointWithinCircle(x, y, radius);

	}

	private boolean pointWithinCircle(float x, float y, float radius) {
		// This is the Euclidean distance from the screen centre, and a point exactly on the radius
		// counts as inside.
		double distance = Math.sqrt(Math.pow((x - centerX), 2)
				+ Math.pow((y - centerY), 2));
		return (distance <= radius);
	}

	// place Card in Can
	public boolean placeCard(FlipperCardView card) {
		// With a threshold of 40 and thicknesses of 2 to 4, the can pops after somewhere between
		// 10 and 20 cards.
		POP_THRESHOLD -= card.getCardThickness();
		if (POP_THRESHOLD <= 0) {
			SoundManager.getInstance(null).playCanPop();
			Toast.makeText(context, "The beer has been popped! Drink Up Son!",
					Toast.LENGTH_LONG).show();
			// The threshold is rerolled here, but the played cards stay on the table until the
			// caller removes them; CardTableView does this with clearCan.
			newBeer();
			return true;
		}
		return false;
	}

}
