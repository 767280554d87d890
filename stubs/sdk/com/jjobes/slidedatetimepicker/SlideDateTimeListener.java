// Stand-in for SlideDateTimePicker's listener: the chosen date and time, or a cancel.
package com.jjobes.slidedatetimepicker;

import java.util.Date;

public abstract class SlideDateTimeListener {
	public abstract void onDateTimeSet(Date date);

	public void onDateTimeCancel() {
	}
}
