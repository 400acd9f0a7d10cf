/*
 * Lists the supported database backends, each constant overriding the defaults needed to reach and
 * set one up: host, port, database name, user, password, JDBC URL prefix, driver class, Hibernate
 * dialect, SQL script names and pool validation settings, all as strings. Base methods return
 * empty strings or null, while the data and view script names and eviction values live only in the
 * base. Callers find a constant by case-insensitive name or by index, and get an IDbCreator either
 * directly or through a given class loader. The PostgreSQL password is read once, during class
 * initialization, from a classpath properties file and decoded.
 */
package com.velvera.ssm.dao.dbcreator;

import com.velvera.ssm.common.EncryptorUtil;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.exception.UnhandledException;

import java.io.IOException;
import java.util.Locale;
import java.util.Properties;

public enum DbType {
        /**
         * Index 1 is what valueOfInt matches, and the toString name is what valueOfString compares
         * against.
         */
        PostgreSQL(1) {
            @Override
            public String toString() {
                return "PostgreSQL";
            }

            @Override
            public String getIp() {
                return "127.0.0.1";
            }

            @Override
            public String getDBName() {
                return "ssm";
            }

            @Override
            public String getUsername() {
                return "postgres";
            }

            @Override
            public String getPasssword() {
                // Enum constants are built before the static block runs, but this field is read
                // only at call time, after the block has set it.
                return DbType.DEFAULT_POSTGRE_PASSWORD;
            }

            @Override
            public String getPort() {
                return "5432";
            }

            @Override
            public String getUrlPrefix() {
                return "jdbc:postgresql://";
            }

            @Override
            public String getDialect() {
                return "org.hibernate.dialect.PostgreSQLDialect";
            }

            @Override
            public String getDriverClassName() {
                return "org.postgresql.Driver";
            }

            @Override
            public IDbCreator getDBCreator() {
                // A new creator from this package is built on each call.
                return new PostgreSQLCreator();
            }

            @Override
            public IDbCreator getDBCreator(ClassLoader classLoader) {
                // Loads the creator by name through the given loader, so the class can come from a
                // loader other than this enum's. Any failure, including a failed cast, is printed
                // and returns null, so callers must check for null.
                try {
                    return (IDbCreator) classLoader.loadClass("com.velvera.ssm.tool.dbtool.PostgreSQLCreator")
                            .newInstance();
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }

            @Override
            public String getDriverUrl() {
                return "http://www.postgresql.org/download/";
            }

            @Override
            public String getSchemaPath() {
                return "ssm-postgresql.sql";
            }

            @Override
            public String getValidationQuery() {
                return "SELECT 1";
            }

            @Override
            public String getTestOnBorrow() {
                return "true";
            }

            @Override
            public String getTestOnReturn() {
                return "true";
            }

            @Override
            public String getFunctionSchemaPath() {
                return "ssm-funcs-postgresql.sql";
            }
        };
        
    private final static String DEFAULT_POSTGRE_PASSWORD;
    
    static {
        // If the file cannot be read, UnhandledException escapes this block and the enum fails to
        // initialize, so no DbType can be used at all.
        Properties passwordProps = readPasswordProperties();
        DEFAULT_POSTGRE_PASSWORD = EncryptorUtil.decode(passwordProps.getProperty("DEFAULT_POSTGRE_PASSWORD"));
    }
    
    private static Properties readPasswordProperties() {
        try {
            // IOException is wrapped because a static initializer cannot throw a checked
            // exception.
            return FileUtil.loadPropertiesFromClasspath(DbType.class, "DbType.properties");
        } catch (IOException ex) {
            throw new UnhandledException(ex);
        }
    }

    private int index = 0;

    DbType(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    public String getPort() {
        return "";
    }

    public String getDBName() {
        return "";
    }

    public String getUsername() {
        return "";
    }

    public String getPasssword() {
        return "";
    }

    public String getUrlPrefix() {
        return "";
    }

    public String getDriverClassName() {
        return "";
    }

    public String getDialect() {
        return "";
    }

    public String getIp() {
        return "";
    }

    public IDbCreator getDBCreator() {
        return null;
    }

    public IDbCreator getDBCreator(ClassLoader classLoader) {
        return null;
    }

    public static DbType valueOfString(String name) {
        DbType[] dbTypes = DbType.values();
        for (DbType dbType : dbTypes) {
            // Both sides are upper-cased under Locale.ENGLISH, so "postgresql" finds PostgreSQL
            // whatever the default locale. It matches toString, not name(), and a null name throws
            // NullPointerException.
            if(name.toUpperCase(Locale.ENGLISH).equals(dbType.toString().toUpperCase(Locale.ENGLISH))){
                return dbType;
            }
        }
        // An unknown name returns null rather than throwing.
        return null;
    }

    public static DbType valueOfInt(int index) {
        DbType[] dbTypes = DbType.values();
        for (DbType dbType : dbTypes) {
            // Only visible types qualify: valueOfInt(1) gives PostgreSQL and valueOfInt(0) gives
            // null.
            if (dbType.visible() && dbType.getIndex() == index) {
                return dbType;
            }
        }
        return null;
    }

    public String getDriverUrl() {
        return "";
    }

    public String getSchemaPath() {
        return "";
    }
    
    
    public String getFunctionSchemaPath() {
        return "";
    }


    public String getDataSchemaPath() {
        return "ssm-data-insert-users.sql";
    }
    
    public String getViewSchemaPath() {
        return "ssm-data-create-view.sql";
    }

    public String getValidationQuery() {
        return "";
    }

    public String getTestOnBorrow() {
        return "";
    }

    public String getTestOnReturn() {
        return "";
    }

    public String getTimeBetweenEvictionRunsMillis() {
        // Shared pool default; 300000 ms between eviction runs is five minutes.
        return "300000";
    }

    public String getTestWhileIdle() {
        return "false";
    }

    public String getValidationQueryTimeout() {
        return "-1";
    }

    public String getNumTestsPerEvictionRun() {
        return "3";
    }

    public boolean visible() {
        // True in the base and not overridden, so valueOfInt never skips PostgreSQL.
        return true;
    }
}
