/*
 * Stand-in for the platform's SQL parameter (kd.bos): its name, JDBC type and value.
 */
package kd.bos.db;

public class SqlParameter {

    private final String name;
    private final int dbType;
    private final Object value;

    public SqlParameter(String name, int dbType, Object value) {
        this.name = name;
        this.dbType = dbType;
        this.value = value;
    }

    public int getDbType() {
        return dbType;
    }

    public Object getValue() {
        return value;
    }
}
