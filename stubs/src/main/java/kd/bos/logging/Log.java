/*
 * Stand-in for the platform's log (kd.bos).
 */
package kd.bos.logging;

public interface Log {
    void info(String message, Object... args);

    void warn(String message, Object... args);

    default void warn(Throwable error) {
        warn(String.valueOf(error));
    }

    void error(String message);

    void error(Throwable error);

    void error(String message, Throwable error);
}
