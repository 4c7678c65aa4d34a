/*
 * Stand-in for Android-PickerView's TimePickerView (com.bigkoo.pickerview): a year-month-day
 * picker, here the platform's DatePickerDialog, that starts at the given date, keeps to the given
 * range and hands the chosen date to the OnTimeSelectListener. The Builder is set up through the
 * one-letter calls the app makes.
 */
package com.bigkoo.pickerview;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;

import java.util.Calendar;
import java.util.Date;

public class TimePickerView {

    public enum Type {
        YEAR_MONTH_DAY
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    private final Builder builder;
    private DatePickerDialog dialog;

    private TimePickerView(Builder builder) {
        this.builder = builder;
    }

    /** Shows the picker. */
    public void e() {
        Calendar start = builder.date != null ? builder.date : Calendar.getInstance();
        dialog = new DatePickerDialog(builder.context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                Calendar chosen = Calendar.getInstance();
                chosen.clear();
                chosen.set(year, month, dayOfMonth);
                builder.listener.onTimeSelect(chosen.getTime(), view);
            }
        }, start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH));
        if (builder.startDate != null) {
            dialog.getDatePicker().setMinDate(builder.startDate.getTimeInMillis());
        }
        if (builder.endDate != null) {
            dialog.getDatePicker().setMaxDate(builder.endDate.getTimeInMillis());
        }
        if (builder.cancelText != null) {
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, builder.cancelText,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface d, int which) {
                            d.cancel();
                        }
                    });
        }
        dialog.show();
        Button submit = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        if (submit != null && builder.submitColor != 0) {
            submit.setTextColor(builder.submitColor);
        }
        Button cancel = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        if (cancel != null && builder.cancelColor != 0) {
            cancel.setTextColor(builder.cancelColor);
        }
    }

    public static class Builder {
        private final Context context;
        private final OnTimeSelectListener listener;
        private Calendar date;
        private Calendar startDate;
        private Calendar endDate;
        private String cancelText;
        private int submitColor;
        private int cancelColor;

        public Builder(Context context, OnTimeSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        /** Which fields the picker shows; only year-month-day is used. */
        public Builder a(Type type) {
            return this;
        }

        /** Colour of the wheels' divider lines; the platform picker draws its own. */
        public Builder j(int color) {
            return this;
        }

        /** Text size of the wheels; the platform picker uses its own. */
        public Builder i(int size) {
            return this;
        }

        /** The date the picker starts at. */
        public Builder a(Calendar date) {
            this.date = date;
            return this;
        }

        /** Colour of the confirm button's text. */
        public Builder b(int color) {
            this.submitColor = color;
            return this;
        }

        /** Colour of the cancel button's text. */
        public Builder c(int color) {
            this.cancelColor = color;
            return this;
        }

        /** Text of the cancel button. */
        public Builder b(String text) {
            this.cancelText = text;
            return this;
        }

        /** The earliest and latest dates that can be chosen. */
        public Builder a(Calendar startDate, Calendar endDate) {
            this.startDate = startDate;
            this.endDate = endDate;
            return this;
        }

        /** Unit labels after year, month, day, hours, minutes and seconds; the platform picker shows none. */
        public Builder a(String year, String month, String day, String hours, String minutes, String seconds) {
            return this;
        }

        public TimePickerView a() {
            return new TimePickerView(this);
        }
    }
}
