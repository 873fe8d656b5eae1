/*
 * Builds Date objects for the current time, compares successive clock readings, prints fixed
 * messages and throws wrapped exceptions. No state is kept between calls, so each method stands
 * alone and the order of calls does not matter. The date getters create a new Date on each call,
 * the clock checks print one of three lines, and the failure methods throw a RuntimeException
 * wrapping an Exception with the message "Failed".
 */
package com.lanretor.android.timing;

import java.util.Date;

public class ClockProbeOne {
    /**
     * A new Date on each call, holding the time at the moment of the call.
     */
    Date getLocalDate() {
        return new Date();
    }

    /**
     * Prints Hello; args is never read.
     */
    public static void printGreeting(String[] args) {
        System.out.println("Hello");
    }

    Date getNowDate() {
        return new Date();
    }

    /**
     * The first reading is stored, and each branch test takes its own new reading. Two readings in
     * the same millisecond give "Time stood still!".
     */
    void checkClockDrift() {
        long check = System.currentTimeMillis();
        if (System.currentTimeMillis() < check) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == check)
            System.out.println("Time stood still!");
        else System.out.println("Ok, time still moving forward");
    }

    void checkClockStability() {
        long check = System.currentTimeMillis();
        if (System.currentTimeMillis() < check) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == check)
            System.out.println("Time stood still!");
        else System.out.println("Ok, time still moving forward");
    }

    /**
     * The checked Exception is caught at once and rethrown as the cause of an unchecked
     * RuntimeException.
     */
    void rethrowFailure() {
        try {
            throw new Exception("Failed");
        } catch (Exception wrapped) {
            throw new RuntimeException(wrapped);
        }
    }

    public static void printMessage(String[] args) {
        System.out.println("Hello");
    }

    /**
     * Same as getLocalDate; calls made apart in time return different instants.
     */
    Date getClockDate() {
        return new Date();
    }

    /**
     * Prints exactly one line per call.
     */
    void checkClockTrend() {
        long check = System.currentTimeMillis();
        if (System.currentTimeMillis() < check) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == check)
            System.out.println("Time stood still!");
        else System.out.println("Ok, time still moving forward");
    }

    Date getSystemDate() {
        return new Date();
    }

    Date getTodayDate() {
        return new Date();
    }

    void raiseFailure() {
        try {
            throw new Exception("Failed");
        } catch (Exception wrapped) {
            throw new RuntimeException(wrapped);
        }
    }

    /**
     * Never completes normally.
     */
    void throwFailure() {
        try {
            throw new Exception("Failed");
        } catch (Exception wrapped) {
            throw new RuntimeException(wrapped);
        }
    }

    void throwWrappedFailure() {
        try {
            throw new Exception("Failed");
        } catch (Exception wrapped) {
            throw new RuntimeException(wrapped);
        }
    }

    Date getCurrentDate() {
        return new Date();
    }

    /**
     * An equal reading prints "stood still", a later one prints "moving forward", and an earlier
     * one is only possible after a clock adjustment.
     */
    void checkClockProgress() {
        long check = System.currentTimeMillis();
        if (System.currentTimeMillis() < check) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == check)
            System.out.println("Time stood still!");
        else System.out.println("Ok, time still moving forward");
    }

    /**
     * Callers see a RuntimeException, and getCause() returns the Exception with the message
     * "Failed".
     */
    void triggerFailure() {
        try {
            throw new Exception("Failed");
        } catch (Exception wrapped) {
            throw new RuntimeException(wrapped);
        }
    }

    public static void printHello(String[] args) {
        System.out.println("Hello");
    }

    /**
     * Runs ten empty iterations and touches no state.
     */
    void idleLoop() {
        for (int i = 0; i < 10; i++) {
        }
    }

    /**
     * Identical to idleLoop.
     */
    void spinLoop() {
        for (int i = 0; i < 10; i++) {
        }
    }
}
