/*
 * Immutable holder for the five string settings used to reach a database.
 */
package com.velvera.ssm.installer.database;

public record DBConnection(String dbIp, String dbPort, String dbName, String username, String pwd) {
}
