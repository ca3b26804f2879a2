/*
 * Table layout that holds the can, two rule labels, the can tab and the dealt card views, and runs
 * a three-state touch machine. In NONE, a lift over an unplayed card shows that card's rule from
 * DBManager on both labels, flips the card and switches to CARD_PICKED. In CARD_PICKED, touches
 * over the card drag it. As soon as its corner reaches the good tab, the card is marked played and
 * fed to the can, and the mode becomes CARD_TABBED until the next lift. This view adds no cards
 * itself; clearCan removes the played ones when the can pops.
 */
package dalvono.kingsfree.customviews;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import dalvono.kingsfree.R;
import dalvono.kingsfree.activities.GameActivity;
import dalvono.kingsfree.managers.DBManager;

public class CardTableView extends RelativeLayout {
	DBManager db;
	BeerCanView beerCan;
	RuleView ruleViewTop;
	RuleView ruleViewBottom;
	CanTabView canTab;
	private MotionMode currentMode;
	FlipperCardView chosenCard;
	Context context;
	private float oldPosX;
	private float oldPosY;
	private float deltaX;
	private float deltaY;
	private Vibrator v;

	private enum MotionMode {
		NONE, CARD_PICKED, CARD_TABBED
	}

	public CardTableView(Context context) {
		this(context, null);
	}

	public CardTableView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CardTableView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		db = new DBManager(context);
		// Children are added in a fixed order (can, labels, tab), and that order sets the drawing
		// order, leaving the tab on top of the can.
		this.removeAllViews();
		beerCan = BeerCanView.getInstance(context);
		this.addView(beerCan);

		ruleViewTop = new RuleView(context, true);
		ruleViewBottom = new RuleView(context, false);
		this.addView(ruleViewTop);
		this.addView(ruleViewBottom);

		canTab = CanTabView.getInstance(context);
		this.addView(canTab);

		currentMode = MotionMode.NONE;

		this.context = context;

		// Clipping is turned off because the children draw through scale matrices and may paint
		// outside their own bounds.
		this.setClipChildren(false);
		this.setBackgroundResource(R.drawable.wood_table);
	}

	protected void dispatchDraw(Canvas canvas) {

		super.dispatchDraw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {

		// The three checks run in order on the same event, so a mode set by one can be seen by the
		// next. A lift that picks a card therefore also reaches onTouchMoveCard, whose ACTION_UP
		// branch does nothing in CARD_PICKED.
		if (currentMode == MotionMode.NONE) {
			onTouchFlipCard(ev);
			this.postInvalidate();

		}

		// Dragging continues only while the finger is over an opaque pixel of the card, so a move
		// that outruns the card stops it.
		if (currentMode == MotionMode.CARD_PICKED
				&& chosenCard.cardTouched(ev.getX(), ev.getY())) {

			onTouchMoveCard(ev);
		}

		if ((ev.getAction() == MotionEvent.ACTION_UP)
				&& currentMode == MotionMode.CARD_TABBED) {

			currentMode = MotionMode.NONE;
		}

		return true;
	}

	// /////////////////////////////////////////////////////////////////////////////////////////
	// FlipperCardView handling
	// //////////////////////////////////////////////////////////////////////////////////////////

	private boolean onTouchFlipCard(MotionEvent ev) {

		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_UP:

			// Children are scanned from last to first, so the card drawn on top is tested first.
			// chosenCard is overwritten for every card tested, but the mode only changes on a hit.
			for (int i = this.getChildCount() - 1; i >= 0; i--) {
				if (this.getChildAt(i).getClass().getName()
						.contains("FlipperCardView")) {
					chosenCard = (FlipperCardView) this.getChildAt(i);
					if (chosenCard.cardTouched(ev.getX(), ev.getY())) {
						if (!chosenCard.alreadyPlayed) {
							ruleViewTop.setText(db.getSelectedForCard(chosenCard.card
									.getCardNumber()));
							ruleViewTop.setVisibility(VISIBLE);
							ruleViewBottom.setText(db.getSelectedForCard(chosenCard.card
									.getCardNumber()));
							ruleViewBottom.setVisibility(VISIBLE);
							chosenCard.flip();
							currentMode = MotionMode.CARD_PICKED;
							// The previous position starts at the card's own position, so the
							// first drag step moves the card relative to where it already is.
							oldPosX = chosenCard.XPOS;
							oldPosY = chosenCard.YPOS;
							ruleViewTop.bringToFront();
							ruleViewBottom.bringToFront();
							break; // break out of the for loop to save some
									// cycles
						}
					}
				}
			}
			break;
		}
		return true;
	}

	// /////////////////////////////////////////////////////////////////////////////////////////
	// FlipperCardView handling
	// //////////////////////////////////////////////////////////////////////////////////////////

	private boolean onTouchMoveCard(MotionEvent ev) {
		// Raw screen coordinates keep the finger offset stable while the card view itself moves
		// under the finger.
		int X = (int) ev.getRawX();
		int Y = (int) ev.getRawY();
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			// This records the finger's offset from the card's corner. For example, a finger at
			// 300 with XPOS 250 gives deltaX 50; moving to 320 then places the card at 270 and
			// shifts it by 20.
			deltaX = X - chosenCard.XPOS;
			deltaY = Y - chosenCard.YPOS;
			break;
		case MotionEvent.ACTION_UP:
			if (currentMode == MotionMode.CARD_TABBED) {
				currentMode = MotionMode.NONE;
			}
			break;
		case MotionEvent.ACTION_MOVE:

			float newXPos = X - deltaX;
			float newYPos = Y - deltaY;

			chosenCard.adjustPosition(newXPos - oldPosX, newYPos - oldPosY);

			oldPosX = newXPos;
			oldPosY = newYPos;

			// Placement is checked on every move step, not on lift, so the card is played the
			// moment its corner enters the good tab.
			if (beerCan.cornerPlacementValid(chosenCard)) {
				ruleViewTop.setVisibility(INVISIBLE);
				ruleViewBottom.setVisibility(INVISIBLE);
				chosenCard.alreadyPlayed = true;
				currentMode = MotionMode.CARD_TABBED;
				CanTabView.getInstance(null).bringToFront();
				if (BeerCanView.getInstance(context).placeCard(chosenCard)) {
					// The pattern waits 50 ms, vibrates for 1500 ms, and does not repeat (-1).
					v.vibrate(new long[] { 50, 1500 }, -1);
					clearCan();
				}
				
				// The dialog opens when the last dealt card is placed.
				GameActivity.cardsPicked++;
				if(GameActivity.cardsPicked==GameActivity.cardsToDeal)
				{
					GameActivity.newGameDialog();
				}
				
			}
			break;
		}
		return true;
	}

	public void clearCan() {
		
		// Iterating backwards means removing child i never shifts the indices that are still to be
		// visited.
		for (int i = this.getChildCount() - 1; i >= 0; i--) {
			if (this.getChildAt(i).getClass().getName()
					.contains("FlipperCardView")) {
				FlipperCardView temp = ((FlipperCardView) this.getChildAt(i));
				if (temp.alreadyPlayed) {
					this.removeViewAt(i);
				}
			}
		}
	}

}
