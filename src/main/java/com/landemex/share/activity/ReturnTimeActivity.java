/*
 * Lets the user pick a return date no earlier than today and hands it back to the caller. init
 * stores today's date in date_time and draws it as digit images. onStart builds a year-month-day
 * picker limited to this year through three years ahead. Each pick goes through getNumber, which
 * accepts it only if it is not before date_time. Accepted values live in current_year,
 * current_month and current_day, and confirming returns them under the "return_time" extra with
 * RESULT_OK.
 */
package com.landemex.share.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
import com.landemex.share.R;
import com.landemex.share.utils.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Picks a return date, shows each digit of it as an image, and refuses dates before today.
 */
public class ReturnTimeActivity extends BaseActivity implements View.OnClickListener {

	private RelativeLayout relative_return;
	private RelativeLayout relative_right;
	private RelativeLayout relative_date;
	private TextView tv_year_one;
	private TextView tv_year_two;
	private TextView tv_year_three;
	private TextView tv_year_four;
	private TextView tv_month_one;
	private TextView tv_month_two;
	private TextView tv_day_one;
	private TextView tv_day_two;
	private TextView tv_confirm;
	private TextView tv_cancel;
	private TimePickerView timePickerView;
	/**
	 * Today's date as yyyy-MM-dd, set once in init; it is both the picker's starting date and the
	 * lower bound for accepted picks.
	 */
	private String date_time;
	/**
	 * The year, month and day last accepted; these are returned on confirm.
	 */
	private int current_year = 0;
	private int current_month = 0;
	private int current_day = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_return_time);
		init();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// A new picker is built each time the activity starts, and it reopens on today rather than
		// on the last accepted date.
		timePickerView = new TimePickerView(this, TimePickerView.Type.YEAR_MONTH_DAY);
		Calendar c = Calendar.getInstance();
		// Only whole years are bounded here, so earlier days of the current year can still be
		// picked and are rejected later by getNumber.
		timePickerView.setRange(c.get(Calendar.YEAR),c.get(Calendar.YEAR)+3);
		timePickerView.setNewTime(date_time);
		timePickerView.setCyclic(false);
		timePickerView.setCancelable(true);
		timePickerView.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {

			@Override
			public void onTimeSelect(Date date) {
				// Uses the same pattern as date_time, so the string comparison in getNumber stays
				// chronological.
				SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
				getNumber(false, formatter.format(date));
			}
		});
	}

	private void init() {
		relative_return = (RelativeLayout) findViewById(R.id.relative_return);
		relative_right = (RelativeLayout) findViewById(R.id.relative_right);
		relative_date = (RelativeLayout) findViewById(R.id.relative_date);
		tv_year_one = (TextView) findViewById(R.id.tv_year_one);
		tv_year_two = (TextView) findViewById(R.id.tv_year_two);
		tv_year_three = (TextView) findViewById(R.id.tv_year_three);
		tv_year_four = (TextView) findViewById(R.id.tv_year_four);
		tv_month_one = (TextView) findViewById(R.id.tv_month_one);
		tv_month_two = (TextView) findViewById(R.id.tv_month_two);
		tv_day_one = (TextView) findViewById(R.id.tv_day_one);
		tv_day_two = (TextView) findViewById(R.id.tv_day_two);
		tv_confirm = (TextView) findViewById(R.id.tv_confirm);
		tv_cancel = (TextView) findViewById(R.id.tv_cancel);
		relative_return.setOnClickListener(this);
		relative_right.setOnClickListener(this);
		relative_date.setOnClickListener(this);
		tv_confirm.setOnClickListener(this);
		tv_cancel.setOnClickListener(this);
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		date_time = formatter.format(curDate);
		// Passing true skips the not-before-today check for this first draw of today's date.
		getNumber(true, date_time);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.relative_right:
			ToastUtils.toastShort(this, "点击了问号按钮");
			break;
		case R.id.relative_return:
			finish();
			break;
		case R.id.relative_date:
			timePickerView.show();
			break;
		case R.id.tv_cancel:
			finish();
			break;
		case R.id.tv_confirm:
			// Month and day are zero-padded and the year is printed as is, so month 3 and day 7
			// give "-03-07" at the end. Confirming before any pick returns today's date stored by
			// init.
			setResult(RESULT_OK, new Intent().putExtra("return_time", String.format("%d-%02d-%02d", current_year, current_month, current_day)));
			finish();
			break;
		}
	}

	/**
	 * Splits on "-", so the input must have year, month and day parts. With type true the date is
	 * always taken. Otherwise compareTo on these fixed-width, zero-padded strings follows calendar
	 * order; today itself is allowed (result 0). A rejected date only shows a toast and leaves the
	 * stored values and digit images unchanged.
	 */
	private void getNumber(boolean type, String string) {
		String[] str = string.split("-");
		int year = Integer.valueOf(str[0]);
		int month = Integer.valueOf(str[1]);
		int day = Integer.valueOf(str[2]);
		if (type) {
			current_year = year;
			current_month = month;
			current_day = day;
			// Splits the year into four digits, for example 4567 gives 4, 5, 6, 7. Month 12 gives
			// 1, 2 and day 7 gives 0, 7.
			setNumber(tv_year_one, year / 1000);
			setNumber(tv_year_two, (year % 1000) / 100);
			setNumber(tv_year_three, ((year % 1000) % 100) / 10);
			setNumber(tv_year_four, year % 10);
			setNumber(tv_month_one, month / 10);
			setNumber(tv_month_two, month % 10);
			setNumber(tv_day_one, day / 10);
			setNumber(tv_day_two, day % 10);
		} else if (string.compareTo(date_time) >= 0) {
			current_year = year;
			current_month = month;
			current_day = day;
			setNumber(tv_year_one, year / 1000);
			setNumber(tv_year_two, (year % 1000) / 100);
			setNumber(tv_year_three, ((year % 1000) % 100) / 10);
			setNumber(tv_year_four, year % 10);
			setNumber(tv_month_one, month / 10);
			setNumber(tv_month_two, month % 10);
			setNumber(tv_day_one, day / 10);
			setNumber(tv_day_two, day % 10);
		} else {
			ToastUtils.toastShort(this, "时间不能选择在今天以前");
		}
	}

	/**
	 * Sets the image for one digit from 0 to 9 as the view's background; any other value leaves
	 * the current background in place.
	 */
	private void setNumber(TextView textView, int number_id) {
		if (number_id == 0) {
			textView.setBackgroundResource(R.mipmap.lin);
		} else if (number_id == 1) {
			textView.setBackgroundResource(R.mipmap.yi);
		} else if (number_id == 2) {
			textView.setBackgroundResource(R.mipmap.er);
		} else if (number_id == 3) {
			textView.setBackgroundResource(R.mipmap.san);
		} else if (number_id == 4) {
			textView.setBackgroundResource(R.mipmap.si);
		} else if (number_id == 5) {
			textView.setBackgroundResource(R.mipmap.wu);
		} else if (number_id == 6) {
			textView.setBackgroundResource(R.mipmap.liu);
		} else if (number_id == 7) {
			textView.setBackgroundResource(R.mipmap.qi);
		} else if (number_id == 8) {
			textView.setBackgroundResource(R.mipmap.ba);
		} else if (number_id == 9) {
			textView.setBackgroundResource(R.mipmap.jiu);
		}
	}
}
