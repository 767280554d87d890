/*
 * Its class alone identifies the load; its data is the success flag.
 */
package com.renletro.events;

public class FinishLoadMusicListEvent extends BaseLoadBusEvent {
	public FinishLoadMusicListEvent(boolean success) {
		super(success);
	}
}
