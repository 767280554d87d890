// Stand-in for the modified SlideDateTimePicker's EShowMode: which pickers the dialog shows
// (Builder.setShowMode takes the ordinal).
package com.jjobes.slidedatetimepicker;

public enum EShowMode {
	DATE_AND_TIME, ONLY_DATE, ONLY_TIME
}
