/*
 * Names a navigation section by an order and a label. equals and hashCode use only those two
 * values, so sections with the same order and label match even when the ids set through setId
 * differ.
 */
package com.valmelia.booking.lib.ui.adapters;

public class NavSection {

	/**
	 * recent and favorites get orders -2 and -1, while every section built with the public
	 * constructor gets order 0, so those sections differ only by label.
	 */
	public static final NavSection recent = new NavSection(-2, "recent");
	public static final NavSection favorites = new NavSection(-1, "favorites");
	public static final NavSection airports = new NavSection("airports");
	public static final NavSection stations = new NavSection("stations");
	public static final NavSection account = new NavSection("account");

	private int order;

	private String label;
	private int id = -1;

	public NavSection(String label) {
		this(0, label);
	}

	private NavSection(int order, String label) {
		this.order = order;
		this.label = label;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || NavSection.class != o.getClass()) return false;

		NavSection that = (NavSection) o;

		if (order != that.order) return false;
		return label != null ? label.equals(that.label) : that.label == null;
	}

	@Override
	public int hashCode() {
		int result = order;
		result = 31 * result + (label != null ? label.hashCode() : 0);
		return result;
	}
}
