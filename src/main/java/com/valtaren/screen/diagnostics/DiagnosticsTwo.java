/*
 * Repeats the stateless helpers of the package: clock-ordering checks that print one of three
 * lines, Date factories, methods that always throw a wrapped RuntimeException, fixed hello
 * printers and empty counted loops. With no fields, every method stands alone.
 */
package com.valtaren.screen.diagnostics;

import java.util.Date;

public class DiagnosticsTwo {

    /**
     * Callers need no throws clause because only the unchecked wrapper escapes; catch
     * RuntimeException and call getCause to reach the original Exception.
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
     * Example: if oldTime is 1000 and the next read gives 1001, the first test fails. The second
     * test reads again, and on a forward-moving clock that read is at least 1001, so the else
     * branch prints.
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

    void throwWrappedFailure2() {
        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            // catch all exceptions
            throw new RuntimeException(e);
        }
    }

    /**
     * The Date reflects the instant of construction, at whatever granularity the system clock
     * offers.
     */
    Date currentDate3() {
        return new Date();
    }

    /**
     * Static, so it can be called without a DiagnosticsTwo instance; prints exactly one line
     * followed by the platform line separator.
     */
    public static void printHello4(String[] args) {
        System.out.println("Hello");
    }

    Date currentDate5() {
        return new Date();
    }

    public static void printHello6(String[] args) {
        System.out.println("Hello");
    }

    public static void printHello7(String[] args) {
        System.out.println("Hello");
    }

    Date currentDate8() {
        return new Date();
    }

    void throwWrappedFailure9() {
        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            // catch all exceptions
            throw new RuntimeException(e);
        }
    }

    void throwWrappedFailure10() {
        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            // catch all exceptions
            throw new RuntimeException(e);
        }
    }

    public static void printHello12(String[] args) {
        System.out.println("Hello");
    }

    void checkClockOrder13() {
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

    public static void printHello16(String[] args) {
        System.out.println("Hello");
    }

    void throwWrappedFailure17() {
        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            // catch all exceptions
            throw new RuntimeException(e);
        }
    }

    public static void printHello18(String[] args) {
        System.out.println("Hello");
    }

    void throwWrappedFailure19() {
        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            // catch all exceptions
            throw new RuntimeException(e);
        }
    }

    public static void printHello20(String[] args) {
        System.out.println("Hello");
    }

    /**
     * The loop condition is checked eleven times, passing for i from 0 to 9 and failing at 10, and
     * the empty body does nothing.
     */
    void emptyLoop21() {
        for (int i = 0; i < 10; i++);
    }

    void emptyLoop14() {
        for (int i = 0; i < 10; i++);
    }

    void emptyLoop11() {
        for (int i = 0; i < 10; i++);
    }

    void emptyLoop15() {
        for (int i = 0; i < 10; i++);
    }


}
