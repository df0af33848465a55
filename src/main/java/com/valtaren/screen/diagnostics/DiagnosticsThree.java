/*
 * Groups the same kinds of stateless checks: methods that print a fixed line, return the current
 * Date, wrap a checked exception in an unchecked one, compare successive clock readings or spin an
 * empty loop. No fields exist, so no call depends on any other or on call order.
 */
package com.valtaren.screen.diagnostics;

import java.util.Date;

public class DiagnosticsThree {

    /**
     * The catch clause always sees the exception just thrown, so each call ends in a
     * RuntimeException whose getCause is the original Exception with message Failed.
     */
    void throwWrappedFailure0() {
        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            // catch all exceptions
            throw new RuntimeException(e);
        }
    }

    /**
     * oldTime is fixed once, and each following condition calls currentTimeMillis again. Because
     * the clock ticks in whole milliseconds, a fast run can print the standing-still line, while a
     * later tick prints the moving-forward one.
     */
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

    Date currentDate2() {
        return new Date();
    }

    Date currentDate3() {
        return new Date();
    }

    void checkClockOrder4() {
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
     * Takes an args array but does not read it; output is the same for any value, including null.
     */
    public static void printHello5(String[] args) {
        System.out.println("Hello");
    }

    void checkClockOrder6() {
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
     * Returns a fresh Date each time, so callers may modify it without touching other results.
     */
    Date currentDate7() {
        return new Date();
    }

    public static void printHello8(String[] args) {
        System.out.println("Hello");
    }

    void throwWrappedFailure9() {
        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            // catch all exceptions
            throw new RuntimeException(e);
        }
    }

    public static void printHello10(String[] args) {
        System.out.println("Hello");
    }

    void throwWrappedFailure13() {
        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            // catch all exceptions
            throw new RuntimeException(e);
        }
    }

    public static void printHello14(String[] args) {
        System.out.println("Hello");
    }

    Date currentDate15() {
        return new Date();
    }

    public static void printHello16(String[] args) {
        System.out.println("Hello");
    }

    Date currentDate17() {
        return new Date();
    }

    Date currentDate18() {
        return new Date();
    }

    void checkClockOrder19() {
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

    void throwWrappedFailure20() {
        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            // catch all exceptions
            throw new RuntimeException(e);
        }
    }

    void throwWrappedFailure21() {
        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            // catch all exceptions
            throw new RuntimeException(e);
        }
    }

    /**
     * The semicolon ends the for statement, so the loop body is empty: i counts 0 to 9 and is
     * discarded when the method returns.
     */
    void emptyLoop11() {
        for (int i = 0; i < 10; i++);
    }

    void emptyLoop12() {
        for (int i = 0; i < 10; i++);
    }


}
