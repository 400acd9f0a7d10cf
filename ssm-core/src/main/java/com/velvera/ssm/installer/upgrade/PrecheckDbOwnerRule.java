/*
 * Decides whether an upgrade should be blocked by PostgreSQL ownership problems. evaluateRule
 * reads the upgrade connection settings and opens one JDBC connection. It first asks pg_roles
 * whether the connecting role is a superuser, and if so returns false at once. Otherwise it runs
 * three count queries in a fixed order: database, public schema, then tables, views and sequences
 * in public. Each query counts objects owned by a role other than the connecting one, and the rule
 * returns true on the first nonzero count. Any exception also yields true, with error text stored
 * in rule proxy variables.
 */
package com.velvera.ssm.installer.upgrade;

import com.velvera.ssm.installer.database.DBConnection;
import com.velvera.ssm.installer.database.DbUtils;
import com.zerog.ia.api.pub.CustomCodeRule;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.List;

/**
 * PrecheckDbOwnerRule
 *
 * <p>This class represents a precondition check for database ownership.
 * Superusers pass the check; for any other connecting user it verifies ownership of the database,
 * the public schema, and the tables, views and sequences within the public schema.
 *
 */
public class PrecheckDbOwnerRule extends CustomCodeRule {

    /**
     * Thrown when a COUNT query returns no row at all, which the callers treat as an error rather
     * than as a pass.
     */
    private static final String THE_QUERY_RESULT_SHOULD_NOT_BE_EMPTY = "The query result should not be empty!";

    private static final String INCORRECT_DATABASE_OWNER_LABEL = "Incorrect database owner";

    private static final String INCORRECT_DATABASE_OWNER_MGS = "Auto-Upgrading cannot proceed due to incorrect external database owner."
            + System.lineSeparator()
            + "Please verify the owner of the external database, including the database itself, Public, Tables, Views, and Sequences.";

    private static final String CHECK_OWNER_ERROR_LABEL = "Failed to verify the database owner";

    private static final String CHECK_OWNER_ERROR_MSG = "Errors occurred while checking the external database owner."
            + System.lineSeparator()
            + "Please verify the external database configuration.";

    private static final String CHECK_SUPER_USER_SQL = """
                SELECT COUNT(*)
                FROM pg_roles
                WHERE pg_roles.rolname = ? AND pg_roles.rolsuper = true;
            """;

    private static final String CHECK_DB_OWNER_SQL = """
                SELECT COUNT(*)
                FROM pg_database
                WHERE datname = ?
                AND pg_catalog.pg_get_userbyid(datdba) != ?;
            """;

    private static final String CHECK_PUBLIC_SCHEMA_OWNER_SQL = """
                SELECT COUNT(*)
                FROM pg_namespace
                WHERE nspname = 'public'
                AND pg_catalog.pg_get_userbyid(nspowner) != ?;
            """;

    /**
     * Counts ordinary tables (r), views (v) and sequences (S) in the public schema whose owner
     * name differs from the single bound parameter; other relation kinds are not counted.
     */
    private static final String CHECK_TABLES_VIEWS_SEQUENCES_OWNER_SQL = """
                SELECT COUNT(*) From
                (SELECT
                    pg_catalog.pg_get_userbyid(relowner) AS the_owner
                FROM
                    pg_catalog.pg_class c
                JOIN
                    pg_catalog.pg_namespace n ON n.oid = c.relnamespace
                WHERE
                    (relkind = 'r' OR relkind = 'v' OR relkind = 'S') AND n.nspname = 'public'
                ) owners WHERE owners.the_owner!=?;
            """;

    /**
     * Pairs a SQL text with its positional parameters; list order must match the order of the ?
     * placeholders, because they are bound by index.
     */
    private record QueryContext(String sql, List<String> queryParams) {
    }
    
    @Override
    public boolean evaluateRule() {
        DBConnection dbConnection = DbUtils.getDBConnectionForUpgrade(ruleProxy);
        List<QueryContext> sqlQueries = getSqlQueriesForCheckOwner(dbConnection);
        String connectionUrl = DbUtils.genPostgresConnectionUrl(dbConnection);

        // Try-with-resources closes the connection on every return path, including the early
        // returns inside the loop.
        try (Connection connection = DriverManager.getConnection(connectionUrl, dbConnection.username(), dbConnection.pwd())) {
            boolean isSuperUser = isSuperUser(connection, dbConnection.username());

            if (isSuperUser) {
                // A superuser skips all ownership queries, so no owner mismatch can block it.
                return false;
            }

            // Queries run in list order and stop at the first mismatch; if the database itself is
            // owned by another role, its count of 1 returns true before the schema and relation
            // queries run.
            for (PrecheckDbOwnerRule.QueryContext query : sqlQueries) {
                boolean isNotDbOwner = checkDbOwnerWithQuery(connection, query.sql, query.queryParams);
                if (isNotDbOwner) {
                    ruleProxy.setVariable("$PRECHECK_DB_OWNER_LABEL$", INCORRECT_DATABASE_OWNER_LABEL);
                    ruleProxy.setVariable("$PRECHECK_DB_OWNER_MSG$", INCORRECT_DATABASE_OWNER_MGS);
                    return true;
                }
            }
        } catch (Throwable e) {
            // Catching Throwable also covers connection failures, SQL errors and the
            // IllegalStateException raised when a count query returns no row.
            ruleProxy.setVariable("$PRECHECK_DB_OWNER_LABEL$", CHECK_OWNER_ERROR_LABEL);
            ruleProxy.setVariable("$PRECHECK_DB_OWNER_MSG$", CHECK_OWNER_ERROR_MSG);
            CustomCodeUtil.storeErrorMsgToVariable(ruleProxy, "$PRECHECK_DB_OWNER_EXECUTE_STDERR$", e);
            return true;
        }

        // Reached only when every ownership query counted zero.
        return false;
    }

    private static List<QueryContext> getSqlQueriesForCheckOwner(DBConnection dbConnection) {
        // CHECK_DB_OWNER_SQL has two placeholders, so it binds dbName first and then username; the
        // other two queries bind only username.
        return Arrays.asList(
                new QueryContext(CHECK_DB_OWNER_SQL, Arrays.asList(dbConnection.dbName(),
                        dbConnection.username())),
                new QueryContext(CHECK_PUBLIC_SCHEMA_OWNER_SQL, Arrays.asList(dbConnection.username())),
                new QueryContext(CHECK_TABLES_VIEWS_SEQUENCES_OWNER_SQL, Arrays.asList(dbConnection.username())));
    }

    private static boolean isSuperUser(Connection connection, String username) throws SQLException {
        try (PreparedStatement preparedStatement = connection.prepareStatement(CHECK_SUPER_USER_SQL)) {
            preparedStatement.setString(1, username);
            try (ResultSet resultSet = preparedStatement.executeQuery()) {
                if (resultSet.next()) {
                    // PostgreSQL names an unaliased COUNT(*) column "count". Because rolname is
                    // unique in pg_roles, the value here is 0 or 1.
                    int countResult = resultSet.getInt("count");

                    logResultToStdOut(CHECK_SUPER_USER_SQL, countResult);

                    return countResult == 1;
                }
            }
        }
        // Reached only when the query returned no row.
        throw new IllegalStateException(THE_QUERY_RESULT_SHOULD_NOT_BE_EMPTY);
    }

    private static boolean checkDbOwnerWithQuery(Connection connection, String sql, List<String> parameters) throws SQLException {
        try (PreparedStatement preparedStatement = connection.prepareStatement(sql)) {
            // JDBC parameter indexes start at 1, so the first list element fills the first
            // placeholder.
            int count = 1;
            for (String param : parameters) {
                preparedStatement.setString(count, param);
                count++;
            }
            try (ResultSet resultSet = preparedStatement.executeQuery()) {
                if (resultSet.next()) {
                    return checkDbOwnerResult(sql, resultSet);
                }
            }
        }
        throw new IllegalStateException(THE_QUERY_RESULT_SHOULD_NOT_BE_EMPTY);
    }

    private static boolean checkDbOwnerResult(String sql, ResultSet resultSet) throws SQLException {
        int countResult = resultSet.getInt("count");
        // Any nonzero count means a mismatch; for example, three public sequences owned by another
        // role give 3 and make the rule return true.
        boolean isNotDbOwner = countResult != 0;

        if (isNotDbOwner) {
            logResultToStdOut(sql, countResult);
            return isNotDbOwner;
        }

        return false;
    }

    private static void logResultToStdOut(String sql, int countResult) {
        String resultOutput = String.format("Executed SQL: %s. Result: %d", sql, countResult);
        // Each call overwrites the same variable, so only the latest logged result is kept. The
        // superuser query is always logged, but ownership queries are logged only when their count
        // is nonzero.
        ruleProxy.setVariable("$PRECHECK_DB_OWNER_EXECUTE_STDOUT$", resultOutput);
    }
}
