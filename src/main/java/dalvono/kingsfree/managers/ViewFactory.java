/*
 * Loads the shared bitmaps once and derives card sizes and scales from the screen width. It builds
 * FlipperCardView objects with the deck's next card at random positions and angles. The first
 * getInstance call fixes the context that the constructor reads. createFlipperCard asks
 * BeerCanView whether a spot is free, and getFrontBitmap crops one card from a 13-by-4 sprite
 * sheet using Card's column and row.
 */
package dalvono.kingsfree.managers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Display;
import android.view.WindowManager;

import java.util.Random;

import dalvono.kingsfree.R;
import dalvono.kingsfree.customviews.BeerCanView;
import dalvono.kingsfree.customviews.FlipperCardView;
import dalvono.kingsfree.deckofcards.Card;
import dalvono.kingsfree.deckofcards.Deck;

public class ViewFactory {
	private static Context context;
	private static ViewFactory instance = null;
	private Bitmap cards;
	private Bitmap backOfCard;
	private Bitmap beerCan;
	private Bitmap canTab;
	private Bitmap woodTable;
	private Display display;
	public float cardNewWidth;
	private Random r;
	private float frontCardWidth;
	private float frontCardHeight;
	private float frontScale;
	private float backCardWidth;
	private float backScale;
	private int left;
	private int right;
	private int top;
	private int bottom;
	private static final boolean DEBUG = false;

	public static ViewFactory getInstance(Context ctx) {
		if(instance == null) {
			context = ctx;
			instance = new ViewFactory();
		}			
		return instance;
	}

	protected ViewFactory() {
		cards = BitmapFactory.decodeResource(context.getResources(), R.drawable.cards);	
		backOfCard = BitmapFactory.decodeResource(context.getResources(), R.drawable.cardback_grey_scale);	
		beerCan = BitmapFactory.decodeResource(context.getResources(), R.drawable.beercan);	
		canTab = BitmapFactory.decodeResource(context.getResources(), R.drawable.cantab);	
		display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		// Cards are drawn a quarter of the screen width wide. For example, a 1080 px screen gives
		// 270.
		cardNewWidth = (.25f * display.getWidth());
		r = new Random();
		// The sheet is 13 columns by 4 rows. With a 1300 by 400 sheet each card is 100 by 100, and
		// frontScale becomes 270 / 100 = 2.7.
		frontCardWidth = cards.getWidth() / 13.0f;
		frontCardHeight = cards.getHeight() / 4.0f;
		frontScale = cardNewWidth / frontCardWidth;
		backCardWidth = backOfCard.getWidth();
		backScale = cardNewWidth / backCardWidth;
		// Card centres are kept roughly within the middle 80% of each screen axis.
		left = (int) (0.1f * display.getWidth());
		right = (int) (0.9f * display.getWidth());
		top = (int) (0.1f * display.getHeight());
		bottom = (int) (0.9f * display.getHeight());
	}

	public FlipperCardView createFlipperCard() {
		int xPos, yPos;
		do {
			// nextInt(right - left) + left yields a value from left to right - 1. The loop keeps
			// drawing until BeerCanView accepts the spot.
			xPos = r.nextInt(right - left) + left;
			yPos = r.nextInt(bottom - top) + top;
		} while ( !BeerCanView.getInstance(context).validCardPlacement(xPos, yPos) );
		int rotation;
		do {
			rotation = r.nextInt(360);
		} while ( Math.abs((rotation % 90) - 90) <= 3 );
				
		// Subtracting half the back bitmap's size makes xPos and yPos the card's centre. When the
		// deck is empty, getTopCard passes null here.
		return new FlipperCardView(context, Deck.getInstance().getTopCard(), 
				xPos - (backOfCard.getWidth() / 2 ), 
				yPos - (backOfCard.getHeight() / 2 ), 
				frontScale, 
				backScale,
				rotation);
	}
	
	public Bitmap getBackBitmap() {
		return backOfCard;
	}

	public Bitmap getFrontBitmap(Card card) {
		// The float products are truncated to int. For example, column 2 with a width of 100.6
		// gives an x of 201.
		return Bitmap.createBitmap(cards, 
				(int) card.getXPos(frontCardWidth),
				(int) card.getYPos(frontCardHeight),
				(int) frontCardWidth,
				(int) frontCardHeight);
	}
	
	public Bitmap getBeerCanBitmap() { return beerCan; }
	public Bitmap getCanTabBitmap() { return canTab; }
	public Bitmap getWoodTableBitmap() { return woodTable; }
}
