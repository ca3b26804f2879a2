/*
 * Draws the single can-tab image centred on the screen, using the same scale rule as the can so
 * the two line up. After layout, onSizeChanged works out three targets in parent coordinates: a
 * good-tab rectangle, a bad-tab square and a pivot point. Each comes from mapping a point of the
 * view through the drawing matrix and adding the margin position. BeerCanView reads the two
 * rectangles to judge where a card is dropped.
 */
package dalvono.kingsfree.customviews;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.Display;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import dalvono.kingsfree.managers.ViewFactory;

public class CanTabView extends ImageView {
	public Matrix matrix;
	private PaintFlagsDrawFilter drawFlags;
	private Bitmap bitmap;
	public float xPos;
	public float yPos;
	public float centerX;
	public float centerY;
	public float height;
	public float scale;
	public RectF GOOD_TAB;
	public RectF BAD_TAB;
	public PointF PIVOT_POINT;

	/**
	 * CardTableView calls getInstance(null). That call only returns a usable view when an earlier
	 * call has already created the instance.
	 */
	public static CanTabView instance = null;

	public static CanTabView getInstance(Context context) {
		if (instance == null) {
			instance = new CanTabView(context);
		}
		return instance;
	}

	private CanTabView(Context context) {
		super(context);

		bitmap = ViewFactory.getInstance(context).getCanTabBitmap();

		Display display = ((WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

		xPos = display.getWidth() / 2 - bitmap.getWidth() / 2;
		yPos = display.getHeight() / 2 - bitmap.getHeight() / 2;
		centerX = display.getWidth() / 2;
		centerY = display.getHeight() / 2;
		scale = ((ViewFactory.getInstance(context).cardNewWidth*1.2f) / bitmap.getHeight());
		height = bitmap.getHeight()*scale;
		matrix = new Matrix();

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

	}

	protected void onDraw(Canvas canvas) {

		canvas.save();
		canvas.concat(matrix);
		canvas.setDrawFilter(drawFlags);

		super.onDraw(canvas);
		canvas.restore();
	}

	/**
	 * The targets are built here because getWidth and getHeight are still zero before the first
	 * layout.
	 */
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		tabRectTop();
		tabSquareBottom();
		pivotPoint();
		super.onSizeChanged(w, h, oldw, oldh);
	}

	private void tabRectTop() {
		float[] tabCenter = { this.getWidth() / 2, this.getHeight() * .29f };
		// mapPoints applies the same scale-about-centre that onDraw uses, so the point matches
		// where the image is actually drawn. Adding xPos and yPos then moves it from view
		// coordinates into parent coordinates.
		this.matrix.mapPoints(tabCenter);
		// The rectangle is 2.6 × side wide and 2 × side tall. With a scale of 0.6, side is 13.8,
		// giving about 35.9 by 27.6.
		float side = 23 * this.scale;
		RectF tab = new RectF();
		tab.left = xPos + tabCenter[0] - side * 1.3f;
		tab.right = xPos + tabCenter[0] + side * 1.3f;
		tab.top = yPos + tabCenter[1] - side;
		tab.bottom = yPos + tabCenter[1] + side;
		GOOD_TAB = new RectF(tab);

	}

	private void tabSquareBottom() {
		float[] center = { this.getWidth() / 2, this.getHeight() * .52f };
		this.matrix.mapPoints(center);
		// The bad tab is a square 2 × side across, for example 30 by 30 at a scale of 0.6, centred
		// lower on the image.
		float side = 25 * this.scale;
		RectF tab = new RectF();
		tab.left = xPos + center[0] - side;
		tab.right = xPos + center[0] + side;
		tab.top = yPos + center[1] - side;
		tab.bottom = yPos + center[1] + side;
		BAD_TAB = new RectF(tab);
	}

	private void pivotPoint() {
		float[] center = { this.getWidth() / 2, this.getHeight() * .65f };
		this.matrix.mapPoints(center);
		// The pivot sits at 65% of the view height, mapped through the matrix and offset by the
		// margins like the two tab regions.
		PIVOT_POINT = new PointF(xPos + center[0], yPos + center[1]);

	}

}
