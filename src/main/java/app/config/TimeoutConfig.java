/*
 * Declares a single static constant, timeoutMillis, fixed at 2000.
 */
package app.config;

public class TimeoutConfig {
    public static final long timeoutMillis = 2000;
}
