/*
 * Groups self-contained routines that read the clock, build Date objects, print fixed text and
 * throw wrapped exceptions. No fields exist, so no call depends on another or on order. Each clock
 * check prints one line chosen by comparing a first currentTimeMillis reading with later ones, and
 * each failure method throws a RuntimeException whose cause is a checked Exception.
 */
package com.lanretor.android.timing;

import java.util.Date;

public class ClockProbeFour {
    /**
     * Writes Hello to standard output and ignores args.
     */
    public static void printBanner(String[] args) {
        System.out.println("Hello");
    }

    public static void printHello(String[] args) {
        System.out.println("Hello");
    }

    /**
     * Raising a checked Exception and rethrowing it wrapped lets the method be declared without a
     * throws clause.
     */
    void rethrowFailure() {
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

    /**
     * Always ends in a RuntimeException; code after a call to it is never reached.
     */
    void throwFailure() {
        try {
            throw new Exception("Failed");
        } catch (Exception wrapped) {
            throw new RuntimeException(wrapped);
        }
    }

    /**
     * Takes three separate readings: one stored, one for the less-than test and one for the
     * equality test.
     */
    void checkClockDrift() {
        long check = System.currentTimeMillis();
        if (System.currentTimeMillis() < check) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == check)
            System.out.println("Time stood still!");
        else System.out.println("Ok, time still moving forward");
    }

    public static void printSummary(String[] args) {
        System.out.println("Hello");
    }

    /**
     * Each call makes a new mutable Date at the current millisecond, so a caller may change it
     * without touching other results.
     */
    Date getCurrentDate() {
        return new Date();
    }

    public static void printWarning(String[] args) {
        System.out.println("Hello");
    }

    /**
     * The cause is named fault here, but the thrown exception has the same shape as in the other
     * failure methods.
     */
    void failClose() {
        try {
            throw new Exception("Failed");
        } catch (Exception fault) {
            throw new RuntimeException(fault);
        }
    }

    void abortFailure() {
        try {
            throw new Exception("Failed");
        } catch (Exception wrapped) {
            throw new RuntimeException(wrapped);
        }
    }

    public static void printMessage(String[] args) {
        System.out.println("Hello");
    }

    public static void printNotice(String[] args) {
        System.out.println("Hello");
    }

    /**
     * Prints one line per call; which one depends on how the clock moved between readings.
     */
    void checkClockStability() {
        long check = System.currentTimeMillis();
        if (System.currentTimeMillis() < check) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == check)
            System.out.println("Time stood still!");
        else System.out.println("Ok, time still moving forward");
    }

    /**
     * A backward step of the system clock between readings gives the time-travelling line.
     */
    void checkClockOrder() {
        long check = System.currentTimeMillis();
        if (System.currentTimeMillis() < check) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == check)
            System.out.println("Time stood still!");
        else System.out.println("Ok, time still moving forward");
    }

    /**
     * Counts to ten with an empty body and has no effect.
     */
    void idleLoop() {
        for (int i = 0; i < 10; i++) {
        }
    }

    void waitLoop() {
        for (int i = 0; i < 10; i++) {
        }
    }

    void spinLoop() {
        for (int i = 0; i < 10; i++) {
        }
    }

    void delayLoop() {
        for (int i = 0; i < 10; i++) {
        }
    }

    /**
     * The same empty ten-step loop as idleLoop.
     */
    void pauseLoop() {
        for (int i = 0; i < 10; i++) {
        }
    }
}
