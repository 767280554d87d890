// Stand-in for the airsaid PickerView library's OptionsPickerView (not served): a dialog with one
// wheel of options; OK reports the picked position to the listener (the unused second and third
// levels report 0).
package com.airsaid.pickerviewlibrary;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.NumberPicker;

import java.util.ArrayList;

public class OptionsPickerView<T> {

	public interface OnOptionsSelectListener {
		void onOptionsSelect(int options1, int options2, int options3);
	}

	private final Context context;
	private ArrayList<T> items = new ArrayList<T>();
	private OnOptionsSelectListener listener;

	public OptionsPickerView(Context context) {
		this.context = context;
	}

	public void setPicker(ArrayList<T> options) {
		items = options == null ? new ArrayList<T>() : options;
	}

	public void setOnOptionsSelectListener(OnOptionsSelectListener listener) {
		this.listener = listener;
	}

	public void show() {
		if (items.isEmpty()) return;
		final NumberPicker wheel = new NumberPicker(context);
		String[] labels = new String[items.size()];
		for (int i = 0; i < labels.length; i++) labels[i] = String.valueOf(items.get(i));
		wheel.setMinValue(0);
		wheel.setMaxValue(labels.length - 1);
		wheel.setDisplayedValues(labels);
		wheel.setWrapSelectorWheel(false);
		new AlertDialog.Builder(context)
				.setView(wheel)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (listener != null) listener.onOptionsSelect(wheel.getValue(), 0, 0);
					}
				})
				.setNegativeButton("取消", null)
				.show();
	}
}
