/*
 * Holds one schedule slot as six strings. Only status can change after construction, through
 * setStatus, so a toggle can switch a slot on or off in place while its times and seat counts stay
 * as loaded.
 */
package com.zaldatec.gettersetter;

/**
 * One time slot of a schedule. Times are 12-hour text ("09:00 AM"); status "0" is on.
 */
public class ScheduleDetailsGetterSetter {
    /**
     * totalSeat and bookedSeat are text and must be parsed before comparing, because as strings
     * "9" sorts after "10".
     */
    String slotID, startTime, endTime, totalSeat, bookedSeat, status;

    public ScheduleDetailsGetterSetter(String slotID, String startTime, String endTime, String totalSeat, String bookedSeat,
                                       String status) {
        this.slotID = slotID;
        this.startTime = startTime;
        this.endTime = endTime;
        this.totalSeat = totalSeat;
        this.bookedSeat = bookedSeat;
        this.status = status;
    }

    public String getSlotID() {
        return slotID;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getTotalSeat() {
        return totalSeat;
    }

    public String getBookedSeat() {
        return bookedSeat;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
