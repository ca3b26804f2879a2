package dalvono.kingsfree.deckofcards;

public enum CardNumber {
	/**
	 * The value is the number stored for the card; the column is its column in the card sheet.
	 * Columns follow declaration order.
	 */
	TWO(2, 0),
	THREE(3, 1),
	FOUR(4, 2),
	FIVE(5, 3),
	SIX(6, 4),
	SEVEN(7, 5),
	EIGHT(8, 6),
	NINE(9, 7),
	TEN(10, 8),
	JACK(11, 9),
	QUEEN(12, 10),
	KING(13, 11),
	ACE(14, 12);
	
	private int value;
	private int column;
	
	CardNumber(int value, int column) {
		this.value = value;
		this.column = column;
	}
	
	public int getValue() {
		return this.value;
	}
	
	public int getColumn() {
		return this.column;
	}
}
