/*
 * Part of the platform stand-in: the SQL database behind DB.query, handed on to H2. The URL is
 * the system property wtp.db.url, by default an in-memory database of this process.
 */
package host;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class SqlDatabase {

    public static Connection connect() throws SQLException {
        return DriverManager.getConnection(System.getProperty("wtp.db.url", "jdbc:h2:mem:wtp;DB_CLOSE_DELAY=-1;MODE=MySQL"));
    }

    /** Runs one statement: a query prints its rows, an update its count. */
    public static String execute(String sql) throws SQLException {
        try (Connection connection = connect(); Statement statement = connection.createStatement()) {
            if (!statement.execute(sql)) {
                return statement.getUpdateCount() + " rows changed";
            }
            StringBuilder text = new StringBuilder();
            try (ResultSet rows = statement.getResultSet()) {
                int columns = rows.getMetaData().getColumnCount();
                while (rows.next()) {
                    for (int i = 1; i <= columns; i++) {
                        text.append(i > 1 ? ", " : "").append(rows.getMetaData().getColumnLabel(i).toLowerCase()).append('=').append(rows.getObject(i));
                    }
                    text.append('\n');
                }
            }
            return text.append("(end of rows)").toString();
        }
    }
}
