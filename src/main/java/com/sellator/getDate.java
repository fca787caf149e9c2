package com.sellator;

/**
 * Hands the day picked in the date picker back to the screen, as yyyy-MM-dd.
 */
public interface getDate {
    void get(String date);
}
