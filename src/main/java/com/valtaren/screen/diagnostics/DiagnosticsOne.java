/*
 * Collects stateless checks with no fields, so its methods can be called in any order. The clock
 * checks compare fresh wall-clock readings with one stored reading and print which way time went.
 * The date methods return a new Date, and the wrapping methods always end by throwing an unchecked
 * RuntimeException. The hello methods print one fixed line, and the loop methods only count.
 */
package com.valtaren.screen.diagnostics;

import java.util.Date;

public class DiagnosticsOne {

    /**
     * Each branch test takes its own currentTimeMillis reading, so the equality test compares
     * oldTime with a third reading, not the one the first test used. Readings within the same
     * millisecond print the standing-still line.
     */
    void checkClockOrder0() {
        // Get old time
        long oldTime = System.currentTimeMillis();

        // Compare with a second reading
        if (System.currentTimeMillis() < oldTime) {
            // Reached only if the wall clock was set back between the reads, since
            // currentTimeMillis follows system time rather than a monotonic counter.
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == oldTime) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }

    }

    void checkClockOrder1() {
        // Get old time
        long oldTime = System.currentTimeMillis();

        // Compare with a second reading
        if (System.currentTimeMillis() < oldTime) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == oldTime) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }

    }

    /**
     * Static and independent of any instance; args is never read, so null or an empty array gives
     * the same single line.
     */
    public static void printHello2(String[] args) {
        System.out.println("Hello");
    }

    public static void printHello3(String[] args) {
        System.out.println("Hello");
    }

    /**
     * Each call builds a new Date holding the current time in milliseconds since the epoch, so two
     * calls return distinct objects whose values may be equal.
     */
    Date currentDate4() {
        return new Date();
    }

    Date currentDate5() {
        return new Date();
    }

    public static void printHello6(String[] args) {
        System.out.println("Hello");
    }

    void checkClockOrder7() {
        // Get old time
        long oldTime = System.currentTimeMillis();

        // Compare with a second reading
        if (System.currentTimeMillis() < oldTime) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == oldTime) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }

    }

    public static void printHello8(String[] args) {
        System.out.println("Hello");
    }

    /**
     * Never returns normally: the checked Exception thrown in the try is caught at once and
     * rethrown inside a RuntimeException, so callers see an unchecked exception whose cause
     * carries the message Failed.
     */
    void throwWrappedFailure10() {
        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            // catch all exceptions
            throw new RuntimeException(e);
        }
    }

    public static void printHello11(String[] args) {
        System.out.println("Hello");
    }

    void throwWrappedFailure12() {
        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            // catch all exceptions
            throw new RuntimeException(e);
        }
    }

    Date currentDate14() {
        return new Date();
    }

    void checkClockOrder15() {
        // Get old time
        long oldTime = System.currentTimeMillis();

        // Compare with a second reading
        if (System.currentTimeMillis() < oldTime) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == oldTime) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }
    }

    void throwWrappedFailure17() {
        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            // catch all exceptions
            throw new RuntimeException(e);
        }
    }

    void checkClockOrder18() {
        // Get old time
        long oldTime = System.currentTimeMillis();

        // Compare with a second reading
        if (System.currentTimeMillis() < oldTime) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == oldTime) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }
    }

    Date currentDate19() {
        return new Date();
    }

    void checkClockOrder21() {
        // Get old time
        long oldTime = System.currentTimeMillis();

        // Compare with a second reading
        if (System.currentTimeMillis() < oldTime) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == oldTime) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }

    }

    /**
     * Runs ten iterations, i from 0 to 9, with an empty body; no state changes and nothing is
     * returned.
     */
    void emptyLoop13() {
        for (int i = 0; i < 10; i++);
    }

    void emptyLoop20() {
        for (int i = 0; i < 10; i++);
    }

    void emptyLoop16() {
        for (int i = 0; i < 10; i++);
    }

    void emptyLoop9() {
        for (int i = 0; i < 10; i++);
    }

}
