package com.renletro.events;

/**
 * Posted when the home screen's notice playback has finished; it carries no data.
 */
public class PlayHomeGonggaoCompletionEvent {
}
