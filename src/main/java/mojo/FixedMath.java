/*
 * Static helpers for 16.16 numbers, where 65536 stands for 1.0.
 */
package mojo;

/**
 * 16.16 fixed-point arithmetic; angles are in 16.16 radians.
 */
public final class FixedMath {
    private FixedMath() {
    }

    public static int mul(int a, int b) {
        // The product is taken in 64 bits and shifted back. For example, 1.5 (0x18000) times 2.0
        // (0x20000) gives 0x30000, which is 3.0.
        return (int) ((long) a * b >> 16);
    }

    public static int div(int a, int b) {
        // The dividend is widened before shifting so it keeps its high bits; a zero divisor throws
        // ArithmeticException.
        return (int) (((long) a << 16) / b);
    }

    public static int sin(int a) {
        return (int) Math.round(Math.sin(a / 65536.0) * 65536);
    }

    public static int cos(int a) {
        return (int) Math.round(Math.cos(a / 65536.0) * 65536);
    }

    public static int hypot(int dx, int dy) {
        // The inputs are taken as plain ints, so the result is in whatever unit they share.
        return (int) Math.round(Math.hypot(dx, dy));
    }
}
