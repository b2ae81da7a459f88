/*
 * Stand-in for the platform's compare operators of a query filter (kd.bos).
 */
package kd.bos.orm.query;

public class QCP {
    public static final String equals = "=";
    public static final String in = "in";
}
