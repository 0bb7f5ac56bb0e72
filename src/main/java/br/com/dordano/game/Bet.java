/*
 * Represents one lottery bet: its numbers as strings in a sorted set, sets of excluded and fixed
 * numbers, optional 1-based columns for column games, and display data such as title, label,
 * multiplier and priority. Fixed numbers are merged into the numbers set on each getNumbers call,
 * which joinNumbers, getNumberCount and the copy constructor all go through. addNumber keeps a
 * number in at most one column, and only clearColumn also edits the numbers set.
 */
package br.com.dordano.game;

import br.com.dordano.dto.TimeJogoLoteriaEsportiva;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class Bet {
	
	public static class BetColumn {
		private List<String> numbers;
		private int minimum;
		private int maximum;
		
		public BetColumn(List<String> numbers) {
			this.numbers = numbers;
		}

		public List<String> getNumbers() {
			return numbers;
		}
		
		public int getMinimum() {
			return minimum;
		}
		
		public int getMaximum() {
			return maximum;
		}
		
		public void setMinimum(int minimum) {
			this.minimum = minimum;
		}
		
		public void setMaximum(int maximum) {
			this.maximum = maximum;
		}
	}
	private String description;
	/**
	 * TreeSet sorts the strings by character, so "10" comes before "2" unless numbers are
	 * zero-padded.
	 */
	private TreeSet<String> numbers = new TreeSet<String>(), excluded = new TreeSet<String>(), fixed = new TreeSet<String>();
	private String type, title, label;
	private Long id;
	private List<BetColumn> columns;
	private List<TimeJogoLoteriaEsportiva> teams;
	
	private int priority, count, bonus;
	
	private Integer multiplier;
	
	private boolean complete;
	
	public Bet(Lottery l) {
		type = l.toString();
		multiplier = 1;
	}
	
	public Bet(String type, String numbers, String title, String description, Integer multiplier) {
		this.type = type;
		// Splits on single spaces, so "01 05 12" gives three numbers; duplicates collapse in the
		// set.
		this.numbers = new TreeSet<String>(Arrays.asList(numbers.split(" ")));
		this.title = title;
		this.description = description;
		this.multiplier = multiplier;
	}
	
	public Bet(String type, String numbers, String title, String description, int priority, Integer multiplier) {
		this.type = type;
		this.numbers = new TreeSet<String>(Arrays.asList(numbers.split(" ")));
		this.title = title;
		this.description = description;
		this.priority = priority;
		this.multiplier = multiplier;
	}
	
	/**
	 * Shares the source's numbers set, after it has absorbed the source's fixed numbers;
	 * description, id, columns, excluded and fixed are not carried over.
	 */
	public Bet(Bet g) {
		this.type = g.getType();
		this.numbers = g.getNumbers();
		this.title = g.getTitle();
		this.multiplier = g.getMultiplier();
		this.complete = g.isComplete();
	}
	
	public void setBonus(int bonus) {
		this.bonus = bonus;
	}
	
	public void setDescription(String description) {
		this.description = description;
	}
	
	public void setNumbers(TreeSet<String> numbers) {
		this.numbers = numbers;
	}
	
	public void setExcluded(TreeSet<String> excluded) {
		this.excluded = excluded;
	}
	
	public void setFixed(TreeSet<String> fixed) {
		this.fixed = fixed;
	}
	
	public void setCount(int count) {
		this.count = count;
	}
	
	public void setMultiplier(Integer multiplier) {
		this.multiplier = multiplier;
	}
	
	public void setId(Long id) {
		this.id = id;
	}
	
	public void setTeams(List<TimeJogoLoteriaEsportiva> teams) {
		this.teams = teams;
	}
	
	public void setTitle(String title) {
		this.title = title;
	}
	
	public void setLabel(String label) {
		this.label = label;
	}
	
	public void setComplete(boolean complete) {
		this.complete = complete;
	}
	
	public void setPriority(int priority) {
		this.priority = priority;
	}
	
	public int getColumnSize(int column) {
		int c = column - 1;
		// Columns are 1-based; returns 0 when there are no columns or the index is past the last
		// one.
		return columns != null && !columns.isEmpty() && c < columns.size() ? columns.get(c).getNumbers().size() : 0;
	}
	
	public boolean addNumber(int column, String number) {
		int c = column - 1;
		// Adds only when the number is in no column yet, and changes only the column, not the
		// numbers set.
		if(columns != null && !columns.isEmpty() && findColumnIndex(number) == 0) {
			BetColumn betColumn = columns.get(c);
			betColumn.getNumbers().add(number);
			return true;
		}
		return false;
	}
	
	/**
	 * Only the first call creates columns; later calls keep the existing ones whatever size they
	 * pass.
	 */
	public void initColumns(int size) {
		if(columns == null) {
			columns = new ArrayList<BetColumn>();
			for(int i = 0; i < size; i++) {
				columns.add(new BetColumn(new ArrayList<String>()));
			}
		}
	}
	
	public int getBonus() {
		return bonus;
	}
	
	public String getDescription() {
		return description;
	}
	
	public synchronized TreeSet<String> getNumbers() {
		// Merges fixed into the live set on every call, so a fixed number stays in numbers even
		// after it leaves fixed.
		numbers.addAll(fixed);
		return numbers;
	}
	
	public String joinNumbers() {
		String numbers = getNumbers().toString();
		// TreeSet prints as "[01, 05, 12]"; dropping commas and brackets gives "01 05 12".
		return numbers.replaceAll(",", "").replace("[", "").replace("]", "");
	}
	
	public Set<String> getExcluded() {
		return excluded;
	}
	
	public Set<String> getFixed() {
		return fixed;
	}
	
	public List<String> getColumnNumbers(int column) {
		int c = column - 1;
		if(columns != null && c < columns.size())
			return columns.get(c).getNumbers();
		return null;
	}
	
	public int getCount() {
		return count;
	}
	
	public int findColumnIndex(String num) {
		int index = 0;
		if(columns != null) {
			for(int i = 0; i < columns.size(); i++) {
				BetColumn column = columns.get(i);
				if(column.getNumbers().contains(num)) {
					// Gives the 1-based index of the first column holding num, or 0 when none
					// does.
					index = i + 1;
					break;
				}
			}
		}
		return index;
	}
	
	public BetColumn getColumn(int column) {
		int c = column - 1;
		return columns != null && c < columns.size() ? columns.get(c) : null;
	}
	
	public Integer getMultiplier() {
		return multiplier != null ? multiplier : 1;
	}
	
	public Long getId() {
		return id;
	}
	
	public List<TimeJogoLoteriaEsportiva> getTeams() {
		return teams;
	}
	
	public String getType() {
		return type;
	}

	public String getTitle() {
		// Falls back to "Jogo " plus the id when an id is set and the title is null or empty, e.g.
		// "Jogo 7".
		return id != null && (title == null || title.isEmpty()) ? "Jogo " + id : title;
	}
	
	public String getLabel() {
		return label;
	}
	
	public int getNumberCount() {
		return getNumbers().size();
	}
	
	public int getTotalCombinations() {
		if(columns != null && !columns.isEmpty()) {
			int multiplier = 1;
			for(BetColumn column : columns) {
				// Product of column maxima: maxima 2 and 3 give 6, and a column whose maximum was
				// never set makes it 0.
				multiplier *= column.getMaximum();
			}
			return multiplier;
		}
		return 0;
	}
	
	public int getPriority() {
		return priority;
	}
	
	public int getTotalSelected() {
		int total = 0;
		if(columns != null) {
			for(BetColumn column : columns) {
				// Sums the configured minimums, not the numbers actually chosen; getSelectedCount
				// counts those.
				total += column.getMinimum();
			}
		}
		return total;
	}
	
	public boolean isComplete() {
		return complete;
	}

	public void clearColumn(int column) {
		int c = column - 1;
		if(columns != null && !columns.isEmpty() && c < columns.size()) {
			if(numbers != null && !numbers.isEmpty()) {
				// The column's numbers leave the numbers set before the column itself is emptied.
				numbers.removeAll(columns.get(c).getNumbers());
			}
			columns.get(c).getNumbers().clear();
		}
	}
	
	public int getSelectedCount() {
		int total = 0;
		if(columns != null) {
			for(BetColumn column : columns) {
				total += column.getNumbers().size();
			}
		}
		return total;
	}

	public void removeNumber(int column, String number) {
		int c = column - 1;
		if(columns != null && c < columns.size()) {
			// Removes only from the column; the numbers set keeps the value.
			columns.get(c).getNumbers().remove(number);
		}
	}
	
}
