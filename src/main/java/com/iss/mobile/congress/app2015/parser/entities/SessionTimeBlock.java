/*
 * Holds one time slot with an id, a day, start and end times, and a status, all strings except the
 * id. Equality and hash code both use only date, start and end. A hash-based set or map therefore
 * keeps one block per slot, even when ids or statuses differ.
 */
package com.iss.mobile.congress.app2015.parser.entities;

import java.util.Objects;

/**
 * A time slot of a day. Two blocks are equal when their date, start and end times are, so the
 * parser keeps one block per slot.
 */
public class SessionTimeBlock {

    /**
     * Not part of equals or hashCode, so two blocks with different ids but the same slot count as
     * one.
     */
    private long blockId;
    private String date;
    private String startTime;
    private String endTime;
    private String status;

    public SessionTimeBlock() {
    }

    @Override
    public boolean equals(Object o) {
        // instanceof is false for null, so equals(null) returns false without a separate check; a
        // subclass instance still compares equal to a plain block with the same slot.
        if (!(o instanceof SessionTimeBlock)) {
            return false;
        }
        SessionTimeBlock other = (SessionTimeBlock) o;
        // Objects.equals lets any of the three fields be null; two blocks with null dates and
        // equal times are equal.
        return Objects.equals(date, other.date) && Objects.equals(startTime, other.startTime)
                && Objects.equals(endTime, other.endTime);
    }

    @Override
    public int hashCode() {
        return Objects.hash(date, startTime, endTime);
    }

    public long getBlockId() {
        return blockId;
    }

    public void setBlockId(long blockId) {
        this.blockId = blockId;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
