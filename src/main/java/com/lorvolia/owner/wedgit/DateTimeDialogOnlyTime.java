/*
 * Declares only the listener type that receives a time-only picker's chosen Date.
 */
package com.lorvolia.owner.wedgit;

import java.util.Date;

/**
 * 只选时间的对话框
 */
public class DateTimeDialogOnlyTime {

    public interface MyOnDateSetListener {
        void onDateSet(Date date);
    }
}
