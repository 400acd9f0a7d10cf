/*
 * Static facade that sends chassis scanning, zone configuration and firmware flashing to tool
 * objects held by a lazily created singleton. Each static operation first checks the tool it
 * needs. If that tool is absent, it builds a Guice injector from DefaultModule and injects the
 * tool fields into the singleton, then delegates to the tool. DefaultModule binds each tool to one
 * ready-made instance, so later calls reuse the injected scanner, zoning tool and flash tool.
 */
package com.velvera.ssm.dao.storage.jbod;

import com.google.inject.AbstractModule;
import com.google.inject.Guice;
import com.google.inject.Module;
import com.velvera.ssm.dao.storage.jbod.firmware.FlashResultFuture;
import com.velvera.ssm.dao.storage.jbod.firmware.FlashTool;
import com.velvera.ssm.dao.storage.jbod.internal.AvagoXTool;
import com.velvera.ssm.dao.storage.jbod.internal.JBODChassisScanner;
import com.velvera.ssm.dao.storage.jbod.internal.SMC946SXTool;
import com.velvera.ssm.dao.storage.jbod.internal.StoreLibTool;
import com.velvera.ssm.dao.storage.jbod.model.Expander;
import com.velvera.ssm.dao.storage.jbod.model.ExpanderModule;
import com.velvera.ssm.dao.storage.jbod.model.JBODChassis;
import com.velvera.ssm.dao.storage.jbod.model.ZoneConfig;
import com.velvera.ssm.dao.storage.jbod.zoning.ZoningTool;

import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class JBODSystem {
	private static Logger logger = LoggerFactory.getLogger(JBODSystem.class);
	
	@Inject
	private static JBODSystem instance;

	@Inject
	private JBODChassisScanner scanner;
	@Inject
	private ZoningTool zoningTool;
	@Inject
	private FlashTool flashTool;

	private JBODSystem() {
	}

	/**
	 * Synchronized so that concurrent first calls create only one instance.
	 */
	public static synchronized JBODSystem get() {
		if (instance == null) {
			instance = new JBODSystem();
		}
		return instance;
	}

	/**
	 * Injection is skipped once all three tools are set. If any one is missing, a new injector
	 * with new instances replaces all injected fields.
	 */
	private void initModules() {
		if (scanner == null || zoningTool == null || flashTool == null) {
			Guice.createInjector(new Module[] { new DefaultModule() }).injectMembers(this);
		}
	}

	public static List<JBODChassis> getJBODChassis() {
		if (get().scanner == null) {
			get().initModules();
		}
		return get().scanner.getJBODChassises();
	}

	public static Expander getExpander(String wwn) {
		if (get().scanner == null) {
			get().initModules();
		}
		return get().scanner.fetchExpander(wwn);
	}

	public static JBODChassis getJBODChassis(String key) {
		if (get().scanner == null) {
			get().initModules();
		}

		// Linear search over the scanned chassis; returns null when no key matches.
		return get().scanner.getJBODChassises().stream().filter(chassis -> chassis.getKey().equals(key)).findAny()
				.orElse(null);
	}

	public static ZoneConfig getZoneConfig(ExpanderModule master) {
		if (get().zoningTool == null) {
			get().initModules();
		}
		return get().zoningTool.getZoneConfig(master);
	}

	public static ExecResult updateZoneConfig(ExpanderModule master, ZoneConfig config) {
		if (get().zoningTool == null) {
			get().initModules();
		}
		return get().zoningTool.updateZoneConfig(master, config);
	}

	public static ExecResult syncZoneConfig(ExpanderModule slave, ZoneConfig masterConfig) {
		if (get().zoningTool == null) {
			get().initModules();
		}
		return get().zoningTool.syncZoneConfig(slave, masterConfig);
	}

	public static ExecResult removeZoneConfig(ExpanderModule module) {
		if (get().zoningTool == null) {
			get().initModules();
		}
		return get().zoningTool.removeZoneConfig(module);
	}

	public static FlashResult flashFwAndMfg(Map<Expander, ExpanderModule.Position> exps, Path romFile) {
		if (get().flashTool == null) {
			get().initModules();
		}
		return get().flashTool.flashFwAndMfg(exps, romFile);
	}

	public static FlashResultFuture createFlashTask(Map<Expander, ExpanderModule.Position> exps, Path romFile) {
		if (get().flashTool == null) {
			get().initModules();
		}
		return get().flashTool.createFlashTask(exps, romFile);
	}

	/**
	 * Binds ready-made objects with toInstance; the zoning and flash tools come from their 946S
	 * factory methods.
	 */
	private static class DefaultModule extends AbstractModule {
		@Override
		protected void configure() {
			bind(JBODChassisScanner.class).toInstance(new JBODChassisScanner());
			bind(AvagoXTool.class).toInstance(new AvagoXTool());
			bind(SMC946SXTool.class).toInstance(new SMC946SXTool());
			bind(ZoningTool.class).toInstance(ZoningTool.create946S());
			bind(FlashTool.class).toInstance(FlashTool.create946S());
			bind(StoreLibTool.class).toInstance(new StoreLibTool());
		}
	}
}
