/*
 * Offers many getters that each return a new Date for the current time, plus clock checks,
 * wrapped-exception throwers and a Hello printer. There are no fields, so the methods can be
 * called in any order and none affects another. The clock checks print one of three lines by
 * comparing a stored currentTimeMillis reading with later readings.
 */
package com.lanretor.android.timing;

import java.util.Date;

public class ClockProbeTwo {
    /**
     * Prints Hello to standard output; args is not consulted.
     */
    public static void printWelcome(String[] args) {
        System.out.println("Hello");
    }

    /**
     * Takes a stored reading and then one new reading per test; a clock moved backwards gives the
     * time-travelling line.
     */
    void checkClockDrift() {
        long check = System.currentTimeMillis();
        if (System.currentTimeMillis() < check) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == check)
            System.out.println("Time stood still!");
        else System.out.println("Ok, time still moving forward");
    }

    /**
     * Returns a new mutable Date for the current moment.
     */
    Date getLocalDate() {
        return new Date();
    }

    void checkClockOrder() {
        long check = System.currentTimeMillis();
        if (System.currentTimeMillis() < check) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == check)
            System.out.println("Time stood still!");
        else System.out.println("Ok, time still moving forward");
    }

    Date getClockDate() {
        return new Date();
    }

    /**
     * Turns the checked Exception into the cause of a RuntimeException, so no throws clause is
     * needed.
     */
    void rethrowFailure() {
        try {
            throw new Exception("Failed");
        } catch (Exception wrapped) {
            throw new RuntimeException(wrapped);
        }
    }

    Date getNowDate() {
        return new Date();
    }

    /**
     * Prints one of the same three lines as the other clock checks.
     */
    void checkClockStability() {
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

    Date getRealDate() {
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
     * Every call throws.
     */
    void throwFailure() {
        try {
            throw new Exception("Failed");
        } catch (Exception wrapped) {
            throw new RuntimeException(wrapped);
        }
    }

    void triggerFailure() {
        try {
            throw new Exception("Failed");
        } catch (Exception wrapped) {
            throw new RuntimeException(wrapped);
        }
    }

    /**
     * Like the other getters, this makes a Date from the current time; two calls made apart in
     * time return different values.
     */
    Date getStampDate() {
        return new Date();
    }

    Date getAbsoluteDate() {
        return new Date();
    }

    Date getEpochDate() {
        return new Date();
    }

    Date getCurrentDate() {
        return new Date();
    }

    /**
     * Ten empty iterations with no effect on state.
     */
    void idleLoop() {
        for (int i = 0; i < 10; i++) {
        }
    }

    void spinLoop() {
        for (int i = 0; i < 10; i++) {
        }
    }

    void pauseLoop() {
        for (int i = 0; i < 10; i++) {
        }
    }
}
