/*
 * Drives the statistics time picker. A radio group chooses the query type, and five NumberPickers
 * hold year, month, day, hour and minute. initDateTimePicker_TIME must be called once before
 * getTime, because it sets the ranges and listeners. After that, year and month changes keep the
 * day range valid, and radio changes hide the pickers the chosen type does not use. getTime reads
 * the pickers and builds the typed string described in the class comment.
 */
package com.gs.SelectTime;

import android.view.View;
import android.widget.NumberPicker;
import android.widget.RadioGroup;

import com.alnevio.sj.activity.R;

import java.util.Calendar;

/**
 * 统计时间的选择（布局 timepicker）：先选按年、按月、按日或按时查询，再选年月日时分。
 * getTime() 返回 "类型@@时间"：按年 "0@@2024"，按月 "3@@2024-03"，按日 "1@@2024-03-05"，
 * 按时 "2@@2024-03-05 09:07:00"。
 */
public class WheelMain {

	/** 屏幕高度，由调用者设置。 */
	public int screenheight;

	private final RadioGroup timeType;
	private final NumberPicker year;
	private final NumberPicker month;
	private final NumberPicker day;
	private final NumberPicker hour;
	private final NumberPicker minute;

	public WheelMain(View view) {
		timeType = (RadioGroup) view.findViewById(R.id.time_type);
		year = (NumberPicker) view.findViewById(R.id.year);
		month = (NumberPicker) view.findViewById(R.id.month);
		day = (NumberPicker) view.findViewById(R.id.day);
		hour = (NumberPicker) view.findViewById(R.id.hour);
		minute = (NumberPicker) view.findViewById(R.id.min);
	}

	/** 初始为 year 年 month（0 起）月 day 日 hour:min，按日查询。 */
	public void initDateTimePicker_TIME(int y, int m, int d, int h, int min) {
		// The year range is ten years either side of y; for example, 2024 gives 2014 to 2034.
		year.setMinValue(y - 10);
		year.setMaxValue(y + 10);
		year.setValue(y);
		month.setMinValue(1);
		month.setMaxValue(12);
		// m counts from 0, but the picker shows 1 to 12, so an m of 2 shows 3.
		month.setValue(m + 1);
		day.setMinValue(1);
		// The day maximum must come from the year and month before d is applied.
		updateDays();
		day.setValue(d);
		hour.setMinValue(0);
		hour.setMaxValue(23);
		hour.setValue(h);
		minute.setMinValue(0);
		minute.setMaxValue(59);
		minute.setValue(min);
		for (NumberPicker p : new NumberPicker[] { year, month, day, hour, minute }) {
			// Blocks focus on the pickers' text fields, so values change only by scrolling.
			p.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		}
		NumberPicker.OnValueChangeListener dayRange = new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				updateDays();
			}
		};
		year.setOnValueChangedListener(dayRange);
		month.setOnValueChangedListener(dayRange);
		timeType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				showPickers();
			}
		});
		// check() notifies only when the selection actually changes, so showPickers is also called
		// directly for the case where rb_day was already checked.
		timeType.check(R.id.rb_day);
		showPickers();
	}

	/** "类型@@时间"，见类说明。 */
	public String getTime() {
		String ymd = year.getValue() + "-" + two(month.getValue()) + "-" + two(day.getValue());
		int checked = timeType.getCheckedRadioButtonId();
		if (checked == R.id.rb_year) {
			return "0@@" + year.getValue();
		} else if (checked == R.id.rb_month) {
			return "3@@" + year.getValue() + "-" + two(month.getValue());
		} else if (checked == R.id.rb_time) {
			return "2@@" + ymd + " " + two(hour.getValue()) + ":" + two(minute.getValue()) + ":00";
		}
		// Any other state, including no checked button, gives the by-day form.
		return "1@@" + ymd;
	}

	/** 只显示所选查询方式用得到的项。 */
	private void showPickers() {
		int checked = timeType.getCheckedRadioButtonId();
		month.setVisibility(checked == R.id.rb_year ? View.GONE : View.VISIBLE);
		day.setVisibility(checked == R.id.rb_year || checked == R.id.rb_month ? View.GONE : View.VISIBLE);
		hour.setVisibility(checked == R.id.rb_time ? View.VISIBLE : View.GONE);
		minute.setVisibility(checked == R.id.rb_time ? View.VISIBLE : View.GONE);
	}

	/** 日的范围跟着年月变（2 月 28 或 29 天）。 */
	private void updateDays() {
		Calendar c = Calendar.getInstance();
		c.clear();
		// clear() drops the current time of day, so only the year, the month and day 1 are set;
		// 2024-02 gives a maximum of 29, and 2023-02 gives 28.
		c.set(year.getValue(), month.getValue() - 1, 1);
		day.setMaxValue(c.getActualMaximum(Calendar.DAY_OF_MONTH));
	}

	private static String two(int n) {
		// Pads to two digits: 7 becomes "07", and 12 stays "12".
		return n < 10 ? "0" + n : String.valueOf(n);
	}
}
