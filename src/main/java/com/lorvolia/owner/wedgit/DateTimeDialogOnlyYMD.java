/*
 * Declares only the listener type that receives a date-only picker's chosen Date.
 */
package com.lorvolia.owner.wedgit;

import java.util.Date;

/**
 * 只选年月日的对话框
 */
public class DateTimeDialogOnlyYMD {

    public interface MyOnDateSetListener {
        void onDateSet(Date date);
    }
}
