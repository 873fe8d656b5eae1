/*
 * Holds small standalone routines with no fields, so the methods can run in any order and share
 * nothing. The checkClock methods take a System.currentTimeMillis reading and print whether later
 * readings fall before it, equal it or come after it. The failure methods wrap a checked Exception
 * in a RuntimeException and throw it, the print methods write Hello to standard output, and the
 * loop methods count to ten with empty bodies.
 */
package com.lanretor.android.timing;

public class ClockProbeFive {
    /**
     * Prints Hello whatever args holds, including null.
     */
    public static void printMessage(String[] args) {
        System.out.println("Hello");
    }

    public static void printSummary(String[] args) {
        System.out.println("Hello");
    }

    /**
     * Each comparison takes a fresh clock reading, so the equality test does not reuse the value
     * the less-than test saw. With millisecond resolution, the readings often fall in the same
     * millisecond, and "stood still" is printed.
     */
    void checkClockOrder() {
        long check = System.currentTimeMillis();
        // Wall-clock time can step backwards when the system clock is adjusted, which is how this
        // branch can be reached.
        if (System.currentTimeMillis() < check) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == check)
            System.out.println("Time stood still!");
        else System.out.println("Ok, time still moving forward");
    }

    /**
     * Wrapping makes the checked exception unchecked, so no throws clause is needed. The caller
     * gets a RuntimeException whose getCause() is the Exception with the message "Failed".
     */
    void triggerFailure() {
        try {
            throw new Exception("Failed");
        } catch (Exception wrapped) {
            throw new RuntimeException(wrapped);
        }
    }

    public static void printNotice(String[] args) {
        System.out.println("Hello");
    }

    /**
     * Works like checkClockOrder; the output depends only on timing.
     */
    void checkClockStability() {
        long check = System.currentTimeMillis();
        if (System.currentTimeMillis() < check) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == check)
            System.out.println("Time stood still!");
        else System.out.println("Ok, time still moving forward");
    }

    public static void printWarning(String[] args) {
        System.out.println("Hello");
    }

    /**
     * Throws on every call and never returns normally.
     */
    void throwFailure() {
        try {
            throw new Exception("Failed");
        } catch (Exception wrapped) {
            throw new RuntimeException(wrapped);
        }
    }

    public static void printHello(String[] args) {
        System.out.println("Hello");
    }

    public static void printBanner(String[] args) {
        System.out.println("Hello");
    }

    /**
     * Prints exactly one of its three lines per call.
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
     * Same wrapping as triggerFailure; catch RuntimeException and call getCause() to reach the
     * original.
     */
    void rethrowFailure() {
        try {
            throw new Exception("Failed");
        } catch (Exception wrapped) {
            throw new RuntimeException(wrapped);
        }
    }

    void raiseFailure() {
        try {
            throw new Exception("Failed");
        } catch (Exception wrapped) {
            throw new RuntimeException(wrapped);
        }
    }

    void abortFailure() {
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
     * Another three-reading check with the same three possible lines.
     */
    void checkClockTrend() {
        long check = System.currentTimeMillis();
        if (System.currentTimeMillis() < check) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == check)
            System.out.println("Time stood still!");
        else System.out.println("Ok, time still moving forward");
    }

    /**
     * Runs i from 0 through 9 and changes no state.
     */
    void idleLoop() {
        for (int i = 0; i < 10; i++) {
        }
    }

    void spinLoop() {
        for (int i = 0; i < 10; i++) {
        }
    }

    void waitLoop() {
        for (int i = 0; i < 10; i++) {
        }
    }

    /**
     * Ten empty iterations, the same as the other loop methods.
     */
    void pauseLoop() {
        for (int i = 0; i < 10; i++) {
        }
    }
}
