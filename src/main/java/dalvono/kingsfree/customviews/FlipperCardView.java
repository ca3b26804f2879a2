/*
 * A card with two faces. It starts with only the back face, tinted by a saved RGB colour, and is
 * placed through layout margins at XPOS and YPOS. flip() adds the front face and starts the flip
 * transition. The card also carries a random thickness, which BeerCanView subtracts from its pop
 * threshold. Its inner and outer CardBorder objects move with it on every adjustPosition call, and
 * CardTableView sets alreadyPlayed.
 */
package dalvono.kingsfree.customviews;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.animation.Animation;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import java.util.Random;

import dalvono.kingsfree.deckofcards.Card;
import dalvono.kingsfree.helpers.CardBorder;
import dalvono.kingsfree.managers.AnimationFactory;
import dalvono.kingsfree.managers.SoundManager;
import dalvono.kingsfree.managers.ViewFactory;

public class FlipperCardView extends ViewFlipper {

	public float XPOS;
	public float YPOS;
	public float CENTER_X;
	public float CENTER_Y;

	public float ORIGINAL_WIDTH;
	public float ORIGINAL_HEIGHT;

	private float frontScale;
	public float ROTATION;

	public boolean alreadyPlayed;

	public Card card;
	private Animation[] anims;

	private Context context;

	private RelativeLayout.LayoutParams lp;

	private CardView frontImage;
	private CardView backImage;

	private int cardThickness;

	public CardBorder CARD_OUTTER;
	public CardBorder CARD_INNER; // Inner border used for corner detection. this just makes it easier on the user to place the Card in the Can.

	public FlipperCardView(Context context, Card card, float XPOS, float YPOS,
			float frontScale, float backScale, float rotation) {
		super(context);

		this.card = card;
		this.frontScale = frontScale;
		this.context = context;
		this.ROTATION = rotation;
		this.XPOS = XPOS; 
		this.YPOS = YPOS;

		// Back
		backImage = new CardView(context, ViewFactory.getInstance(context)
				.getBackBitmap(), backScale, ROTATION);
		
		// The defaults of 255 give a white MULTIPLY filter, which leaves the back bitmap
		// unchanged.
		SharedPreferences settings = context.getSharedPreferences("DalvonoKingsCardColor", Context.MODE_PRIVATE);
		int red = settings.getInt("red", 255);
		int green = settings.getInt("green", 255);
		int blue = settings.getInt("blue", 255);
		
		backImage.setColorFilter(Color.argb(255, red, green, blue),PorterDuff.Mode.MULTIPLY);
		
		this.addView(backImage, 0);
		this.setDisplayedChild(0);

		// Layout information
		lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		
		lp.setMargins((int)this.XPOS, (int)this.YPOS, -500, -500);
		
		this.setLayoutParams(lp);
		
		this.alreadyPlayed = false;

		Random r = new Random();
		// nextInt(3) returns 0..2, so the thickness is 2, 3 or 4.
		setCardThickness(r.nextInt(3) + 2); // bottom is inclusive, top is
											// exclusive

		ORIGINAL_WIDTH = ViewFactory.getInstance(context)
				.getFrontBitmap(card).getWidth();
		
		ORIGINAL_HEIGHT = ViewFactory.getInstance(context)
				.getFrontBitmap(card).getHeight();

		// The centre uses half of the unscaled front bitmap size, not the scaled size.
		CENTER_X = this.XPOS + ORIGINAL_WIDTH / 2;
		
		CENTER_Y = this.YPOS + ORIGINAL_HEIGHT / 2;
		
		
		CARD_OUTTER = new CardBorder(this, frontScale, ROTATION);
		CARD_INNER = new CardBorder(this, frontScale * .9f, ROTATION); // make this rectangle a .9 scale of the original... slightly smaller than the real card

		
	}

	public boolean cardTouched(float x, float y) {
		boolean result = false;
		x = x-XPOS;
		y = y-YPOS;
		
		// The bounds test is in view coordinates and uses strict inequalities, so the top and left
		// edge pixels never count as a hit.
		if (x < this.getWidth() && y < this.getHeight() && x>0 && y>0) {

			// Each call renders the whole view into a new bitmap and reads one pixel, so
			// transparent corners around the rotated face do not count. A value of 0 means fully
			// transparent.
			Bitmap b = Bitmap.createBitmap(this.getWidth(), this.getHeight(),
					Bitmap.Config.ARGB_8888);
			Canvas c = new Canvas(b); 
			this.draw(c);
			int touched_pixel = b.getPixel((int) x, (int) y);
			b.recycle();
			if (touched_pixel != 0) {
				result = true;
			}

		}
		return result;

	}

	public void flip() {
		this.frontImage = new CardView(context, ViewFactory.getInstance(
				context).getFrontBitmap(card), frontScale, ROTATION);
		// The front face goes at index 1 behind the back face at index 0; the flip transition then
		// switches the displayed child.
		this.addView(frontImage, 1);
		SoundManager.getInstance(null).playCardFlip();

		this.bringToFront();

		this.anims = AnimationFactory.flipTransition(this,
				AnimationFactory.FlipDirection.LEFT_RIGHT);
	}

	/**
	 * This is only valid after flip(), because flip() is the only place that assigns anims.
	 */
	public boolean animationEnded() {
		return anims[0].hasEnded() && anims[1].hasEnded();
	}

	public void adjustPosition(float deltaX, float deltaY) {

		
		this.XPOS += deltaX;
		this.YPOS += deltaY;

		this.CENTER_X +=deltaX;
		this.CENTER_Y+=deltaY;
		
		// The margins are truncated to int while XPOS and YPOS keep their fractions, so small drag
		// steps still add up over time.
		lp.leftMargin = (int)this.XPOS; 
		lp.topMargin = (int)this.YPOS; 
		

		this.setLayoutParams(lp);
		
		CARD_OUTTER.adjustPosition(deltaX, deltaY); 
		CARD_INNER.adjustPosition(deltaX, deltaY);

	}

	public int getCardThickness() {
		return cardThickness;
	}

	public void setCardThickness(int cardThickness) {
		this.cardThickness = cardThickness;
	}

}
