/*
 * Builds one AlertDialog holding a date picker and a 24-hour time picker, both preset from a given
 * date or from now. The positive button reads both pickers into a Date with zero seconds and
 * passes it to the listener. hideOrShow toggles that same dialog, so it opens repeatedly without
 * being rebuilt.
 */
package com.lorvolia.owner.wedgit;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.lorvolia.owner.R;

import java.util.Calendar;
import java.util.Date;

/**
 * 日期 + 时间选择对话框，确定后把选中的时间交给 MyOnDateSetListener
 */
public class DateTimeDialog {

    public interface MyOnDateSetListener {
        void onDateSet(Date date);
    }

    private AlertDialog mDialog;
    private DatePicker mDatePicker;
    private TimePicker mTimePicker;
    private MyOnDateSetListener mListener;

    /**
     * @param date 初始时间，为 null 时取当前时间
     */
    public DateTimeDialog(Context context, Date date, MyOnDateSetListener listener) {
        mListener = listener;
        View layout = LayoutInflater.from(context).inflate(R.layout.date_time_dialog_layout, null);
        mDatePicker = (DatePicker) layout.findViewById(R.id.date_time_dialog_date);
        mTimePicker = (TimePicker) layout.findViewById(R.id.date_time_dialog_time);
        mTimePicker.setIs24HourView(true);

        // Calendar.getInstance starts at the current moment, which is kept when date is null.
        Calendar calendar = Calendar.getInstance();
        if (date != null) {
            calendar.setTime(date);
        }
        // Calendar.MONTH is zero-based like DatePicker's month, so no offset is needed here or
        // when reading the month back.
        mDatePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        mTimePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
        mTimePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));

        mDialog = new AlertDialog.Builder(context)
                .setTitle("选择时间")
                .setView(layout)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // With no listener, the button only closes the dialog.
                        if (mListener != null) {
                            mListener.onDateSet(getDate());
                        }
                    }
                })
                .setNegativeButton("取消", null)
                .create();
    }

    private Date getDate() {
        Calendar calendar = Calendar.getInstance();
        // clear empties every field first, so the result carries no leftover seconds or
        // milliseconds from the current time.
        calendar.clear();
        calendar.set(mDatePicker.getYear(), mDatePicker.getMonth(), mDatePicker.getDayOfMonth(),
                mTimePicker.getCurrentHour(), mTimePicker.getCurrentMinute(), 0);
        return calendar.getTime();
    }

    /**
     * 隐藏时显示，显示时隐藏
     */
    public void hideOrShow() {
        // Since the dialog is built once in the constructor, the pickers keep the user's last
        // choice between openings.
        if (mDialog.isShowing()) {
            mDialog.dismiss();
        } else {
            mDialog.show();
        }
    }
}
