/*
 * Holds one day's schedule as strings: the date, a work flag, num, two start/end ranges and a list
 * of slot entries. Every value is kept as received, so parsing and validation fall to the caller.
 */
package com.lorrerix.bean;

import java.util.List;

/**
 * 时间表: date is yyyyMMdd; each time entry is "slot,flag".
 */
public class TimeBean {
    private String date;
    /**
     * iswork is a string flag, so tests on it must use equals; null means the key was absent.
     */
    private String iswork;
    private String num;
    /**
     * The two start/end pairs give two ranges per day; each is an unparsed string, and nothing
     * checks that a start precedes its end.
     */
    private String start_time1;
    private String end_time1;
    private String start_time2;
    private String end_time2;
    /**
     * Callers split each entry on the comma; "a,b".split(",") gives [a, b], but an entry with no
     * comma yields a one-element array, so index 1 would throw.
     */
    private List<String> time;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getIswork() {
        return iswork;
    }

    public void setIswork(String iswork) {
        this.iswork = iswork;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getStart_time1() {
        return start_time1;
    }

    public void setStart_time1(String start_time1) {
        this.start_time1 = start_time1;
    }

    public String getEnd_time1() {
        return end_time1;
    }

    public void setEnd_time1(String end_time1) {
        this.end_time1 = end_time1;
    }

    public String getStart_time2() {
        return start_time2;
    }

    public void setStart_time2(String start_time2) {
        this.start_time2 = start_time2;
    }

    public String getEnd_time2() {
        return end_time2;
    }

    public void setEnd_time2(String end_time2) {
        this.end_time2 = end_time2;
    }

    public List<String> getTime() {
        return time;
    }

    public void setTime(List<String> time) {
        this.time = time;
    }
}
