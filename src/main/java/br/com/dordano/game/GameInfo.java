/*
 * Mutable holder for a game's name, description, quantity and index, filled through setters with
 * no checks; the int fields start at 0 and the strings at null.
 */
package br.com.dordano.game;

public class GameInfo {
	private String name;
	private String description;
	private int quantity;
	private int index;
	
	public int getQuantity() {
		return quantity;
	}
	
	public int getIndex() {
		return index;
	}
	
	public String getDescription() {
		return description;
	}
	
	public String getName() {
		return name;
	}
	
	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}
	
	public void setIndex(int index) {
		this.index = index;
	}

	public void setDescription(String description) {
		this.description = description;
	}
	
	public void setName(String name) {
		this.name = name;
	}

}
