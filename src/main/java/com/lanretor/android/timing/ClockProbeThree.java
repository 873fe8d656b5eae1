/*
 * Returns new Date objects, prints Hello, compares clock readings and throws wrapped exceptions,
 * all with no shared state between methods. Each clock check stores one currentTimeMillis reading
 * and prints one of three lines based on fresh readings, and each failure method wraps a checked
 * Exception in a RuntimeException.
 */
package com.lanretor.android.timing;

import java.util.Date;

public class ClockProbeThree {
    /**
     * Each call gives a separate mutable Date set to now.
     */
    Date getSystemDate() {
        return new Date();
    }

    Date getNowDate() {
        return new Date();
    }

    /**
     * Wrapping avoids a throws clause; the original Exception is kept as the cause.
     */
    void rethrowFailure() {
        try {
            throw new Exception("Failed");
        } catch (Exception wrapped) {
            throw new RuntimeException(wrapped);
        }
    }

    public static void printGreeting(String[] args) {
        System.out.println("Hello");
    }

    /**
     * Prints Hello without reading args.
     */
    public static void printNotice(String[] args) {
        System.out.println("Hello");
    }

    public static void printMessage(String[] args) {
        System.out.println("Hello");
    }

    Date getTodayDate() {
        return new Date();
    }

    /**
     * A separate clock reading is made for each comparison, so the two tests may see different
     * times.
     */
    void checkClockOrder() {
        long check = System.currentTimeMillis();
        if (System.currentTimeMillis() < check) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == check)
            System.out.println("Time stood still!");
        else System.out.println("Ok, time still moving forward");
    }

    public static void printBanner(String[] args) {
        System.out.println("Hello");
    }

    /**
     * Always throws.
     */
    void throwFailure() {
        try {
            throw new Exception("Failed");
        } catch (Exception wrapped) {
            throw new RuntimeException(wrapped);
        }
    }

    /**
     * The same check as checkClockOrder with the same three outputs.
     */
    void checkClockStability() {
        long check = System.currentTimeMillis();
        if (System.currentTimeMillis() < check) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == check)
            System.out.println("Time stood still!");
        else System.out.println("Ok, time still moving forward");
    }

    Date getCurrentDate() {
        return new Date();
    }

    public static void printHello(String[] args) {
        System.out.println("Hello");
    }

    /**
     * Throws a RuntimeException whose cause carries the message "Failed".
     */
    void raiseFailure() {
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
     * Counts from 0 to 9 with nothing in the loop body.
     */
    void pauseLoop() {
        for (int i = 0; i < 10; i++) {
        }
    }

    void waitLoop() {
        for (int i = 0; i < 10; i++) {
        }
    }

    void delayLoop() {
        for (int i = 0; i < 10; i++) {
        }
    }

    void idleLoop() {
        for (int i = 0; i < 10; i++) {
        }
    }

    /**
     * Another empty ten-step loop.
     */
    void spinLoop() {
        for (int i = 0; i < 10; i++) {
        }
    }
}
