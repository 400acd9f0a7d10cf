/*
 * Builds one shared catalogue of web command settings and answers which commands apply to a
 * selection of hosts, each host given as a set of type names. The constructor first loads every
 * classpath JSON matching webcommand*.json into settingMap and reads the command order from
 * order.json. It then overlays settings from provider modules, which replace JSON entries with the
 * same key. Last, it indexes command keys by type and by excluded type. fetchTypedCommands reads
 * those indexes, and every static accessor goes through get(), so the first call pays the whole
 * loading cost.
 */
package com.velvera.ssm.web.commands;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.velvera.ssm.common.SetUtil;
import com.velvera.ssm.server.web.SSMServerApplication;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.ServiceLoader;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.io.IOUtils;
import org.apache.wicket.Application;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.io.Resource;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;

public class WebCommandSettingFetcher {

	private static Logger logger = LoggerFactory.getLogger(WebCommandSettingFetcher.class);

	private static WebCommandSettingFetcher instance;

	/**
	 * The classpath*: prefix makes the resolver search every classpath root, jars included, not
	 * just the first one found.
	 */
	private static String DEFAULT_RESOURCE_PATTERN = "classpath*:**/webcommand*.json";

	

	private static Gson gson = new GsonBuilder().setPrettyPrinting().create();

	/**
	 * Static, so once order.json has been read its text is reused by any later instance; null
	 * means it has not been read yet.
	 */
	private static String cmdOrderJson;

	/**
	 * Keyed by setting key; JSON entries are put first and provider entries later, so a provider
	 * wins on a clash.
	 */
	private final Map<String, WebCommandSetting> settingMap = new HashMap<>();

	/**
	 * Maps a host type to the keys of every command whose getTypes lists it.
	 */
	private final Map<String, Set<String>> typesMap = new HashMap<>();
	
	/**
	 * Maps a host type to the keys of commands that must be hidden whenever a selected host has
	 * that type.
	 */
	private final Map<String, Set<String>> excludeTypesMap = new HashMap<>();

	private final List<String> cmdOrder = new ArrayList<>();

	private WebCommandSettingFetcher() {
		long start = System.currentTimeMillis();

		loadWebCommandConfig(DEFAULT_RESOURCE_PATTERN);

		setupCmdOrder();
		// setupTypesMap has to run after both loaders, or provider commands would be missing from
		// the type indexes.
		setupModulesWebCommand();
		setupTypesMap();
		logger.debug("load web command setting: {}ms", System.currentTimeMillis() - start);
	}

	/**
	 * Loads all resources that matched given pattern.
	 * 
	 * @param aPattern
	 *            The pattern to locat resources.
	 */
	public void loadWebCommandConfig(String aPattern) {
		Resource[] resources;

		// A failure to resolve the pattern is only logged, so construction goes on with no
		// settings from JSON.
		try {
			PathMatchingResourcePatternResolver resolver = new PathMatchingResourcePatternResolver();
			resources = resolver.getResources(aPattern);
			for (Resource res : resources) {

				String json = loadJsonString(res);
				setupFromJson(json);
			}
		} catch (IOException ex) {
			logger.error("", ex);
		}

	}

	/**
	 * Returns an empty string instead of throwing, so one unreadable resource is logged and the
	 * loop over resources continues.
	 */
	private String loadJsonString(final Resource aRes) {
		String json;
		try (InputStream in = aRes.getInputStream()) {
			json = IOUtils.toString(in, "UTF-8");
		} catch (IOException ex) {
			logger.error("", ex);
			return "";
		}
		return json;
	}

	private void setupFromJson(String aJson) {
		JsonParser parser = new JsonParser();

		try {
			JsonElement root = parser.parse(aJson);
			// A top-level array or primitive is ignored without a log entry.
			if (!root.isJsonObject()) {
				return;
			}

			// Each top-level member becomes one setting keyed by its member name. A later resource
			// with the same key replaces an earlier one. A member that fails to bind is logged and
			// skipped, and so is a whole file that fails to parse.
			for (Map.Entry<String, JsonElement> entry : root.getAsJsonObject().entrySet()) {
				JsonElement elm = entry.getValue();
				try {
					WebCommandSetting action = gson.fromJson(elm, WebCommandSetting.class);
					action.setKey(entry.getKey());
					settingMap.put(entry.getKey(), action);
				} catch (JsonSyntaxException ex) {
					logger.warn("Skipping web command setting '{}'", entry.getKey(), ex);
				}
			}
		} catch (JsonSyntaxException ex) {
			logger.warn("Skipping web command JSON that failed to parse", ex);
		}
	}

	private Collection<IWebCommandSettingProvider> loadWebCommandProviders() {
		// Inside a thread bound to an SSMServerApplication the providers come from its modules;
		// otherwise they are discovered through Java's ServiceLoader.
		if (Application.exists()) {
			Application app = Application.get();
			if (app != null && app instanceof SSMServerApplication) {
				SSMServerApplication ssmApp = (SSMServerApplication) app;

				return ssmApp.getModules(IWebCommandSettingProvider.class);
			}
		}

		List<IWebCommandSettingProvider> providers = new ArrayList<>();
		ServiceLoader.load(IWebCommandSettingProvider.class).forEach(providers::add);
		return providers;
	}
	
	private List<WebCommandSetting> loadWebCommandActions() {

		// distinct relies on WebCommandSetting equality; settings that are unequal but share a key
		// both survive, and the later one wins in setupModulesWebCommand.
		return loadWebCommandProviders().stream()
				.flatMap(prov -> prov.get().stream())
				.distinct()
				.collect(Collectors.toList());
	}

	private void setupModulesWebCommand() {
		loadWebCommandActions().forEach(cmd -> settingMap.put(cmd.getKey(), cmd));
	}

	private void setupTypesMap() {
		// This first pass gives each type an empty set, so the second pass can call
		// typesMap.get(type) without a null check. Example: A with types {x} and B with types {x,
		// y} give x to {A, B} and y to {B}.
		settingMap.values().stream()
				.flatMap(w -> w.getTypes().stream()).distinct()
				.forEach(type -> {
					if (!typesMap.containsKey(type)) {
						typesMap.put(type, new HashSet<>());
					}
				});

		settingMap.forEach((key, cmd) -> {
			cmd.getTypes().forEach(type -> typesMap.get(type).add(key));
			cmd.getExcludeTypes().forEach(type -> {
				if (!excludeTypesMap.containsKey(type)) {
					excludeTypesMap.put(type, new HashSet<>());
				}
				excludeTypesMap.get(type).add(key);
			});
		});
	}

	private void setupCmdOrder() {
		String resourceClasspath = "classpath*:**/order.json";
		// Unlike the webcommand files, a failure to resolve order.json aborts construction with
		// IllegalStateException. Only the first match is read.
		if (cmdOrderJson == null) {
			Resource[] res;

			try {
				res = new PathMatchingResourcePatternResolver().getResources(resourceClasspath);
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}

			cmdOrderJson = loadJsonString(res[0]);
		}

		JsonParser parser = new JsonParser();

		try {
			JsonElement root = parser.parse(cmdOrderJson);
			if (!root.isJsonArray()) {
				return;
			}

			root.getAsJsonArray().forEach(json -> {
				// Each array element must be an object with a string "key"; cmdOrder keeps the
				// array order.
				cmdOrder.add(json.getAsJsonObject().get("key").getAsString());
			});

		} catch (JsonSyntaxException ex) {
			logger.debug("{}", ex);
		}
	}
	
	/**
	 * Example: aTypes {{a}, {a, b}}, typesMap a to {X, Y} and b to {Z}. Host one gets {X, Y} and
	 * host two gets {X, Y, Z}; the intersection is {X, Y}. If excludeTypesMap maps b to {Y}, the
	 * result is the setting for X. Unknown types add nothing.
	 */
	public Set<WebCommandSetting> fetchTypedCommands(Set<Set<String>> aTypes) {
		logger.debug("\nservice types:{}", aTypes);
		Optional<Set<String>> opt = aTypes.stream()
				.map(set -> set.stream()
						.map(typesMap::get)
						.filter(Objects::nonNull)
						.flatMap(Set::stream)
						.collect(Collectors.toSet()))
				.reduce((cmds1, cmds2) -> new HashSet<>(SetUtil.intersection(cmds1, cmds2)));

		// An empty aTypes has nothing to reduce, so no commands are returned.
		Set<String> commands = opt.orElse(Collections.emptySet());

		// Exclusion spans the whole selection: a type excluded on any one host removes the command
		// for all of them.
		Set<String> exclude = aTypes.stream()
				.flatMap(types -> types.stream())
				.map(excludeTypesMap::get)
				.filter(Objects::nonNull)
				.flatMap(Set::stream)
				.collect(Collectors.toSet());
		
		logger.debug("\nexclude cmds:{}", exclude);
		
		commands.removeAll(exclude);

		Set<WebCommandSetting> result = commands.stream()
				.map(settingMap::get)
				.filter(Objects::nonNull)
				.collect(Collectors.toSet());

		return result;
	}

	/**
	 * synchronized, so concurrent first calls build only one instance; after that the maps are
	 * read without a lock.
	 */
	public static synchronized WebCommandSettingFetcher get() {
		if (instance == null) {
			instance = new WebCommandSettingFetcher();
		}
		return instance;
	}

	/**
	 * Returns the live field, so a caller that changes it changes what later lookups see.
	 */
	public static Map<String, WebCommandSetting> getSettings() {
		return get().settingMap;
	}

	public static Set<WebCommandSetting> fetchCommands(Set<Set<String>> aTypes) {
		return get().fetchTypedCommands(aTypes);
	}
	
	@SafeVarargs
	public static Set<WebCommandSetting> fetchCommands(Set<String>... aTypes) {
		// Each vararg set stands for one host. Equal sets collapse in the HashSet, which leaves
		// the intersection unchanged.
		return get().fetchTypedCommands(new HashSet<>(Arrays.asList(aTypes)));
	}

	public static List<String> getCmdOrder() {
		return get().cmdOrder;
	}
}
