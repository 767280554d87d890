// Stand-in for the modified copy of the SlideDateTimePicker library the app used (not served):
// a dialog with a date picker and/or a time picker (per the show mode) starting at the initial
// date; OK reports the chosen moment to the listener, Cancel or back reports a cancel.
package com.jjobes.slidedatetimepicker;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Date;

public class SlideDateTimePicker {

	private final FragmentManager manager;
	private final SlideDateTimeListener listener;
	private final Date initialDate;
	private final boolean is24HourTime;
	private final int showMode;

	private SlideDateTimePicker(Builder b) {
		manager = b.manager;
		listener = b.listener;
		initialDate = b.initialDate != null ? b.initialDate : new Date();
		is24HourTime = b.is24HourTime;
		showMode = b.showMode;
	}

	public void show() {
		if (listener == null) throw new NullPointerException("SlideDateTimeListener is not set");
		PickerDialog dialog = new PickerDialog();
		dialog.picker = this;
		dialog.show(manager, "slideDateTimePicker");
	}

	public static class Builder {
		private final FragmentManager manager;
		private SlideDateTimeListener listener;
		private Date initialDate;
		/**
		 * Defaults to a 24-hour clock whatever the device uses, whereas the SlideDateTimePicker
		 * library follows the system's 12/24-hour setting unless setIs24HourTime is called.
		 */
		private boolean is24HourTime = true;
		private int showMode = EShowMode.DATE_AND_TIME.ordinal();

		public Builder(FragmentManager manager) {
			this.manager = manager;
		}

		public Builder setListener(SlideDateTimeListener listener) { this.listener = listener; return this; }
		public Builder setInitialDate(Date date) { initialDate = date; return this; }
		public Builder setIs24HourTime(boolean is24) { is24HourTime = is24; return this; }
		/** An EShowMode ordinal. */
		public Builder setShowMode(int mode) { showMode = mode; return this; }

		public SlideDateTimePicker build() {
			return new SlideDateTimePicker(this);
		}
	}

	public static class PickerDialog extends DialogFragment {
		SlideDateTimePicker picker;

		@Override
		public void onCreate(Bundle state) {
			super.onCreate(state);
			if (picker == null) {
				// recreated without its caller's listener: nothing to report to
				setShowsDialog(false);
				dismissAllowingStateLoss();
			}
		}

		@Override
		public Dialog onCreateDialog(Bundle state) {
			final Calendar c = Calendar.getInstance();
			c.setTime(picker.initialDate);
			LinearLayout box = new LinearLayout(getActivity());
			box.setOrientation(LinearLayout.VERTICAL);
			final DatePicker date = new DatePicker(getActivity());
			date.setCalendarViewShown(false);
			date.init(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), null);
			final TimePicker time = new TimePicker(getActivity());
			time.setIs24HourView(picker.is24HourTime);
			time.setHour(c.get(Calendar.HOUR_OF_DAY));
			time.setMinute(c.get(Calendar.MINUTE));
			final boolean showDate = picker.showMode != EShowMode.ONLY_TIME.ordinal();
			final boolean showTime = picker.showMode != EShowMode.ONLY_DATE.ordinal();
			if (showDate) box.addView(date);
			if (showTime) box.addView(time);
			return new AlertDialog.Builder(getActivity())
					.setView(box)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface d, int which) {
							if (showDate) c.set(date.getYear(), date.getMonth(), date.getDayOfMonth());
							if (showTime) {
								c.set(Calendar.HOUR_OF_DAY, time.getHour());
								c.set(Calendar.MINUTE, time.getMinute());
							}
							picker.listener.onDateTimeSet(c.getTime());
						}
					})
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface d, int which) {
							picker.listener.onDateTimeCancel();
						}
					})
					.create();
		}

		@Override
		public void onCancel(DialogInterface dialog) {
			super.onCancel(dialog);
			if (picker != null) picker.listener.onDateTimeCancel();
		}
	}
}
