/*
 * Stand-in for the platform's log factory (kd.bos): warnings and errors go to standard error,
 * the rest is dropped.
 */
package kd.bos.logging;

public class LogFactory {

    public static Log getLog(Class<?> type) {
        String name = type.getSimpleName();
        return new Log() {
            public void info(String message, Object... args) {
            }

            public void warn(String message, Object... args) {
                System.err.println("[warn] " + name + ": " + message);
            }

            public void error(String message) {
                System.err.println("[error] " + name + ": " + message);
            }

            public void error(Throwable error) {
                error(String.valueOf(error));
            }

            public void error(String message, Throwable error) {
                error(message + ": " + error);
            }
        };
    }
}
