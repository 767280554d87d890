/*
 * A car service place with no fields or behavior of its own; it inherits parsing and accessors
 * from CarServicePlace.
 */
package com.renletro.models;

public class GasStation extends CarServicePlace {
	public GasStation() {
		super();
	}
}
