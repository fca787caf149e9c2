package com.sellator;

/**
 * The free date window from getfree, as yyyy-MM-dd strings.
 */
public class FreeUser {
    private String startDate, endDate;

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }
}
