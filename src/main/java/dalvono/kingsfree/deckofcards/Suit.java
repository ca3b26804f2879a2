/*
 * Each suit carries a display name and the sprite-sheet row that Card.getYPos multiplies by card
 * height. The rows do not follow declaration order.
 */
package dalvono.kingsfree.deckofcards;

public enum Suit {
	HEARTS("Hearts", 2),
	DIAMONDS("Diamonds", 1),
	CLUBS("Clubs", 0),
	SPADES("Spades", 3);
	
	private String value;
	private int row;
	
	Suit(String value, int row) {
		this.value = value;
		this.row = row;
	}
	
	public String getValue() {
		return this.value;
	}
	
	public int getRow() {
		return this.row;
	}
}
