/*
 * Wraps a driver's status as a nested object carrying only a display name; getStatus() is null
 * when the status is absent.
 */
package com.meldarix.wlhy.vhc.entity;

/**
 * 司机
 */
public class Driver {
    private Status status;

    public Status getStatus() {
        return status;
    }

    public static class Status {
        private String name;

        public String getName() {
            return name;
        }
    }
}
