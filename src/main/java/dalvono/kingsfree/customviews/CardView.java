/*
 * Image view that draws its bitmap through a matrix, scaled and then rotated about the bitmap
 * centre, with anti-aliasing and bitmap filtering. width and height hold the scaled size without
 * the effect of rotation. FlipperCardView uses it for both card faces.
 */
package dalvono.kingsfree.customviews;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.widget.ImageView;

public class CardView extends ImageView {

	public Matrix matrix;
	private PaintFlagsDrawFilter drawFlags;
	public float width;
	public float height;
	public float rotation;
	public float scale; 

	public CardView(Context context, Bitmap card, float scale, float rotation) {
		super(context);
		this.rotation = rotation;

		matrix = new Matrix();

		matrix.postScale(scale, scale, card.getWidth() / 2,
				card.getHeight() / 2);
		// The rotation is applied after the scale and around the same centre, so the card stays
		// centred. For example, a 200 × 300 bitmap at a scale of 0.5 records width 100 and height
		// 150.
		matrix.postRotate(rotation, card.getWidth() / 2, card.getHeight() / 2);
		width = card.getWidth() * scale;
		height = card.getHeight() * scale;
		this.setScaleType(ScaleType.CENTER);
		this.setAdjustViewBounds(true);

		this.setImageBitmap(card);
		this.setBackgroundColor(Color.TRANSPARENT);
		drawFlags = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
				| Paint.FILTER_BITMAP_FLAG);

	}

	protected void onDraw(Canvas canvas) {

		canvas.save();
		canvas.concat(matrix);
		canvas.setDrawFilter(drawFlags);
		super.onDraw(canvas);
		canvas.restore();
	}

}
