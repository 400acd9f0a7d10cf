/*
 * Each run of this test gets its own PostgreSQL database, named with the test JVM's process id. It
 * is created through the "postgres" database and dropped in a finally block. Three changelogs are
 * written into a temporary directory and run one after another through LiquibaseMain in a child
 * JVM, and each exit code and output is checked. A direct JDBC query then confirms that the data
 * was applied and that the guarded table was never created.
 */
package com.velvera.ssm.installer.liquibase;

import static com.velvera.ssm.TestSupport.canConnect;
import static com.velvera.ssm.TestSupport.connect;
import static com.velvera.ssm.TestSupport.datasource;
import static com.velvera.ssm.TestSupport.dropDatabase;
import static com.velvera.ssm.TestSupport.java;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import com.velvera.ssm.TestSupport.Ran;
import com.velvera.ssm.common.EncryptorUtil;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Map;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The database upgrade (Liquibase's command line through LiquibaseMain), run in a child JVM against a scratch
 * database of the PostgreSQL of datasource.properties: a changelog is applied, a failed precondition ends
 * with exit code 0, a changelog that is not there with Liquibase's error.
 */
class LiquibaseMainTest {

	/**
	 * Shared XML prologue and opening root tag; each changelog appends its own body and the
	 * closing tag.
	 */
	private static final String HEAD = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
			+ "<databaseChangeLog xmlns=\"http://www.liquibase.org/xml/ns/dbchangelog\"\n"
			+ "    xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:schemaLocation=\"http://www.liquibase.org/xml/ns/dbchangelog"
			+ " http://www.liquibase.org/xml/ns/dbchangelog/dbchangelog-4.23.xsd\">\n";

	@Test
	void appliesAChangelogAndTakesAFailedPreconditionAsDone(@TempDir Path dir) throws Exception {
		Properties ds = datasource();
		assumeTrue(ds != null && canConnect(ds, "postgres"), "the PostgreSQL of datasource.properties is not reachable");
		// The pid suffix keeps concurrent test JVMs on the same server from colliding on one
		// database name.
		String db = "ssm_lbtest_" + ProcessHandle.current().pid();
		// CREATE DATABASE has to run from another database, so it goes through "postgres"; the
		// name is double-quoted as an identifier.
		try (Connection c = connect(ds, "postgres")) {
			c.createStatement().execute("CREATE DATABASE \"" + db + "\"");
		}
		try {
			// Two changesets: the first creates table note, the second inserts row 1 with text
			// "upgraded"; the assertions after the runs read that row back.
			Files.writeString(dir.resolve("upgrade.xml"), HEAD
					+ "<changeSet id=\"1\" author=\"test\"><createTable tableName=\"note\"><column name=\"id\" type=\"int\"/>"
					+ "<column name=\"text\" type=\"varchar(40)\"/></createTable></changeSet>\n"
					+ "<changeSet id=\"2\" author=\"test\"><insert tableName=\"note\"><column name=\"id\" value=\"1\"/>"
					+ "<column name=\"text\" value=\"upgraded\"/></insert></changeSet>\n</databaseChangeLog>\n");
			// The changelog-level precondition requires table "absent", which does not exist, so
			// the run stops before the changeset yet still exits with code 0 and reports "1
			// preconditions failed".
			Files.writeString(dir.resolve("guarded.xml"), HEAD + "<preConditions><tableExists tableName=\"absent\"/></preConditions>\n"
					+ "<changeSet id=\"1\" author=\"test\"><createTable tableName=\"never\"><column name=\"id\" type=\"int\"/></createTable></changeSet>\n"
					+ "</databaseChangeLog>\n");

			Ran update = liquibase(dir, ds, db, "upgrade.xml");
			assertEquals(0, update.exitCode(), update.output());
			assertTrue(update.output().contains("Liquibase command 'update' was executed successfully."), update.output());

			Ran guarded = liquibase(dir, ds, db, "guarded.xml");
			assertEquals(0, guarded.exitCode(), guarded.output());
			assertTrue(guarded.output().contains("1 preconditions failed"), guarded.output());

			// No missing.xml is written, so Liquibase cannot find it on the search path and exits
			// with code 1.
			Ran missing = liquibase(dir, ds, db, "missing.xml");
			assertEquals(1, missing.exitCode(), missing.output());
			assertTrue(missing.output().contains("The file missing.xml was not found in the configured search path"), missing.output());

			try (Connection c = connect(ds, db)) {
				ResultSet r = c.createStatement().executeQuery("SELECT text FROM note");
				assertTrue(r.next());
				assertEquals("upgraded", r.getString(1));
				// An empty result for "never" proves the guarded changeset was skipped and did not
				// merely fail after creating the table.
				assertFalse(c.getMetaData().getTables(null, null, "never", null).next());
			}
		} finally {
			dropDatabase(ds, db);
		}
	}

	private static Ran liquibase(Path dir, Properties ds, String db, String changelog) throws Exception {
		return java(dir, Map.of(), LiquibaseMain.class.getName(), "--url=" + ds.getProperty("url") + ":" + ds.getProperty("port") + "/" + db,
				"--username=" + ds.getProperty("username"), "--password=" + EncryptorUtil.decode(ds.getProperty("password")), "--search-path=" + dir, "--changelog-file=" + changelog, "update");
	}
}
