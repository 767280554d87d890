/*
 * Pairs a display name with a priority so a sort orders items by ascending priority, lowest value
 * first.
 */
package com.youku.playerservice.util;

class QualityItem implements Comparable <QualityItem> {
	public String name;
	public int priority;

	public QualityItem(String name, int priority) {
		this.priority = priority;
		this.name = name;
	}

	public int comparePriority(QualityItem another) {
		return priority - another.priority;
	}

	@Override
	public int compareTo(QualityItem another) {
		return comparePriority(another);
	}

}
