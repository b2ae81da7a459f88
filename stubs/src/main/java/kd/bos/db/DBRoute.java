/*
 * Stand-in for the platform's database route (kd.bos): the route key; one SQL database serves
 * every route in the stand-in.
 */
package kd.bos.db;

public class DBRoute {

    private final String routeKey;

    public DBRoute(String routeKey) {
        this.routeKey = routeKey;
    }

    public static DBRoute of(String routeKey) {
        return new DBRoute(routeKey);
    }
}
