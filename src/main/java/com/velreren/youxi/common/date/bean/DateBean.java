/*
 * Holds year, month and day as strings given to the constructor, plus a separate date string.
 */
package com.velreren.youxi.common.date.bean;

public class DateBean {

    private String year;
    private String month;
    private String day;
    /**
     * The constructor does not fill this, so it stays null until setDate is called, and nothing
     * here keeps it in step with year, month and day.
     */
    private String date;

    public DateBean(final String year, final String month, final String day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public String getDate() {
        return date;
    }

    public String getDay() {
        return day;
    }

    public String getMonth() {
        return month;
    }

    public String getYear() {
        return year;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public void setYear(String year) {
        this.year = year;
    }
}
