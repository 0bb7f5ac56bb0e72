/*
 * Stores the outcome of checking one bet against one draw: draw id, match and extra counts,
 * points, bonus, prize and whether it won. Every field is set in the constructor, and only won and
 * numbersPlayed can change afterwards.
 */
package br.com.dordano.game;

public class DrawResult {
	
	private long drawId;
	private int matches, extras, points, bonus, numbersPlayed;
	private double prize;
	private boolean won;
	/**
	 * Argument order differs from field order: prize comes before numbersPlayed and won.
	 */
	public DrawResult(long drawId, int matches, int extras, int points, int bonus, double prize, int numbersPlayed, boolean won) {
		super();
		this.drawId = drawId;
		this.matches = matches;
		this.extras = extras;
		this.points = points;
		this.bonus = bonus;
		this.prize = prize;
		this.numbersPlayed = numbersPlayed;
		this.won = won;
	}
	
	public int getMatches() {
		return matches;
	}
	
	public long getDrawId() {
		return drawId;
	}
	
	public int getNumbersPlayed() {
		return numbersPlayed;
	}
	
	public int getPoints() {
		return points;
	}
	
	public int getExtras() {
		return extras;
	}
	
	public double getPrize() {
		return prize;
	}

	/**
	 * @return the won
	 */
	public boolean isWon() {
		return won;
	}

	/**
	 * @param won the won to set
	 */
	public void setWon(boolean won) {
		this.won = won;
	}

	/**
	 * @param numbersPlayed the numbersPlayed to set
	 */
	public void setNumbersPlayed(int numbersPlayed) {
		this.numbersPlayed = numbersPlayed;
	}
	
}
