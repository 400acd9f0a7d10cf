package com.velvera.ssm.tool.jvm;

import static com.velvera.ssm.TestSupport.java;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velvera.ssm.TestSupport.Ran;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The JVM change tool, run through its main in a child JVM: it points the start scripts at the JDK that runs this test. */
class ChangeJVMTest {

	@Test
	void pointsScriptsAndWrapperConfAtThisJdkAndRefusesAMissingPath(@TempDir Path dir) throws Exception {
		Path scripts = Files.createDirectories(dir.resolve("install/bin"));
		Files.writeString(scripts.resolve("start.sh"), "JAVA_REPLACE=\"/opt/old/bin/java\"\nexec java -jar x.jar\n");
		Files.writeString(scripts.resolve("changejvm.sh"), "JAVA_REPLACE=\"/opt/old/bin/java\"\n");
		Files.writeString(dir.resolve("install/wrapper-linux.conf"), "wrapper.java.command=/opt/old/bin/java\n");
		String jdk = System.getProperty("java.home");
		String javaPath = Paths.get(jdk, "bin", "java").toString();

		// the directory of this JDK (17: its version string is "17.x.y")
		Ran ran = java(dir, Map.of(), ChangeJVM.class.getName(), "-j", jdk, "-p", dir.resolve("install").toString());
		assertEquals(0, ran.exitCode(), ran.output());
		assertTrue(ran.output().contains("The JVM paths have been changed successfully."), ran.output());
		assertEquals("JAVA_REPLACE=\"" + javaPath + "\"\nexec java -jar x.jar\n", Files.readString(scripts.resolve("start.sh")));
		assertEquals("wrapper.java.command=" + javaPath + "\n", Files.readString(dir.resolve("install/wrapper-linux.conf")));
		// the tool's own scripts stay as they are
		assertEquals("JAVA_REPLACE=\"/opt/old/bin/java\"\n", Files.readString(scripts.resolve("changejvm.sh")));

		Ran missing = java(dir, Map.of(), ChangeJVM.class.getName(), "-j", dir.resolve("nojdk").toString(), "-p", dir.resolve("install").toString());
		assertEquals(1, missing.exitCode(), missing.output());
		assertTrue(missing.output().contains("JVM Path is not found: " + dir.resolve("nojdk")), missing.output());
	}
}
