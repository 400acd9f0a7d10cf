package com.velvera.ssm.restore;

import static com.velvera.ssm.TestSupport.java;
import static com.velvera.ssm.TestSupport.template;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velvera.ssm.TestSupport.Ran;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The restore tool, run through its main in a child JVM on an SSM home with the shipped
 * version.properties (1.0.0_build.1): it takes only a backup of that version (a folder named with
 * 1.0.0.1), before it asks the database service. The restore itself needs the built-in database
 * (port 9002) and the ssmbdb service: README.
 */
class RestoreTest {

	private static final String MISMATCH = "The version of SSM backup file does not match the current SSM version.";

	@Test
	void takesOnlyABackupOfTheInstalledVersion(@TempDir Path dir) throws Exception {
		Path home = Files.createDirectories(dir.resolve("home/shared"));
		Files.copy(template().resolve("web-home/version.properties"), home.resolveSibling("version.properties"));
		Map<String, String> env = Map.of("SSM_HOME", home.getParent().toString());

		Ran wrongFolder = java(dir, env, Restore.class.getName(), dir.resolve("SSM_Backup_1.0.0.1/Backup_Data").toString());
		assertEquals(1, wrongFolder.exitCode(), wrongFolder.output());
		assertTrue(wrongFolder.output().contains("SSM_Backup_Data path not found. path:[" + dir.resolve("SSM_Backup_1.0.0.1/Backup_Data") + "]"),
				wrongFolder.output());

		Ran older = java(dir, env, Restore.class.getName(), dir.resolve("SSM_Backup_1.0.0.0/SSM_Backup_Data").toString());
		assertEquals(1, older.exitCode(), older.output());
		assertTrue(older.output().contains("Current SSM version: 1.0.0_build.1") && older.output().contains(MISMATCH), older.output());
		Ran newer = java(dir, env, Restore.class.getName(), dir.resolve("SSM_Backup_1.0.0.10/SSM_Backup_Data").toString());
		assertTrue(newer.output().contains(MISMATCH), newer.output());

		// the matching backup passes the version check; this home has no datasource.properties, so it ends before pg_restore
		Ran same = java(dir, env, Restore.class.getName(), dir.resolve("SSM_Backup_1.0.0.1/SSM_Backup_Data").toString());
		assertEquals(1, same.exitCode(), same.output());
		assertFalse(same.output().contains(MISMATCH), same.output());
		// without the ssmbdb service it ends there, with it at the missing password
		assertTrue(same.output().contains("The ssmbdb service is not running.")
				|| same.output().contains("Failed to get the password in datasource.properties."), same.output());
	}
}
