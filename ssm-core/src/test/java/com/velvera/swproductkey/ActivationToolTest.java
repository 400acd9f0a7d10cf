package com.velvera.swproductkey;

import static com.velvera.ssm.TestSupport.java;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velvera.ssm.TestSupport.Ran;

import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The product-key activation tool in a child JVM: with -k it queries the BMC in band (KCS), without a LAN login,
 * so here it ends at loading the KCS library, as ProductKeyTool -l does; without -k it needs the BMC's address.
 */
class ActivationToolTest {

	@Test
	void queriesInBandWithKAndWantsAnAddressWithout(@TempDir Path dir) throws Exception {
		Ran kcs = java(dir, Map.of(), ActivationTool.class.getName(), "-k", "-c", "query");
		assertTrue(kcs.output().contains("Unable to load library 'ssmkcs64'"), kcs.output());
		assertFalse(kcs.output().contains("Can not log in"), kcs.output());

		Ran lan = java(dir, Map.of(), ActivationTool.class.getName(), "-c", "query", "-u", "ADMIN", "-p", "ADMIN");
		assertTrue(lan.output().contains("Error! Need to provide -i or --ip for IP address."), lan.output());
	}
}
