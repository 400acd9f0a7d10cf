/*
 * Static entry points that build the config and model layers. buildConfigContext runs a server
 * config factory through the platform from SSMConfigPlatform.get and returns that platform's
 * config context. buildModelContext resolves use references and runs the platform's static builder
 * and binding lists into a new model context. Both print the collected errors to standard output
 * and then throw ConfigDefinitionException. fillConfigOjbect copies property lines onto one
 * config.
 */
package com.velvera.ssm.config;

import com.velvera.ssm.IConfigPlatform;
import com.velvera.ssm.common.SsmHomeUtil;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.config.parser.ConfigParseError;
import com.velvera.ssm.config.parser.ErrorCollector;
import com.velvera.ssm.config.parser.IErrorCollector;
import com.velvera.ssm.config.server.SSMConfigPlatform;
import com.velvera.ssm.config.server.ServerConfigFactory;
import com.velvera.ssm.model.IModelContext;
import com.velvera.ssm.model.ServerModelContextAdapter;
import com.velvera.ssm.model.binding.IModelBinding;
import com.velvera.ssm.model.builder.IModelPartBuilder;
import com.velvera.ssm.model.server.internal.ModelContextImp;

import java.util.Arrays;
import java.util.Date;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConfigUtil {

	static final Logger logger = LoggerFactory.getLogger(ConfigUtil.class);

	public static IConfigContext buildConfigContext(String aPath)
			throws ConfigDefinitionException {		
		ErrorCollector errCollector = new ErrorCollector();
		IConfigFactory factory = new ServerConfigFactory(aPath);
		IConfigPlatform configPlatform = SSMConfigPlatform.get();
		// init also rebuilds the platform's own model context, but only the config context is
		// returned.
		configPlatform.init(factory, errCollector);
		if (errCollector.size() > 0) {
			for (ConfigParseError e : errCollector.getErrorList()) {
				System.out.println(e.getMessage());
			}
			throw new ConfigDefinitionException("Invalid configuration files. Main configuration file is " + aPath + ".");
		}

		return configPlatform.getConfigContext();
	}

	public static IModelContext buildModelContext(IConfigContext aConfigContext)
			throws ConfigDefinitionException {
		ServerConfigFactory factory = new ServerConfigFactory();
		// Use references are resolved before the builders read the configs, so the builders see
		// configs with their templates applied.
		factory.resolveApplyUse(aConfigContext);

		// Each call gets a new model context, unlike buildConfigContext, which returns the
		// platform's own.
		IModelContext modelContext = new ModelContextImp();
		// Binding errors are collected here and reported to the caller as one exception.
		ErrorCollector mErrorCollector = new ErrorCollector();

		modelContext.clear();
		for (IModelPartBuilder builder : SSMConfigPlatform.mModelPartBuilders) {
			builder.build(aConfigContext, modelContext);
		}

		for (IModelBinding binding : SSMConfigPlatform.mModelBindings) {
			binding.bind(modelContext, mErrorCollector);
		}
		// Any binding error stops the build here, before files and folders are recorded.
		if (mErrorCollector.size() > 0) {
			for (ConfigParseError e : mErrorCollector.getErrorList()) {
				System.out.println(e.getMessage());
			}
			throw new ConfigDefinitionException("Invalid configuration: model binding failed.");
		}

		for (String file : aConfigContext.getConfigFiles()) {
			modelContext.addFile(file);
		}

		for (String folder : aConfigContext.getConfigFolders()) {
			modelContext.addFolder(folder);
		}

		return modelContext;
	}

	public static ServerModelContextAdapter buildServerModelContextAdapter(IConfigContext aConfigContext)
			throws ConfigDefinitionException {
		Date begin = new Date();
		logger.debug("====Begin Create Adpater.....{}", begin);
		// The finally block logs the end time and the elapsed milliseconds even when the build
		// throws.
		try {
			return new ServerModelContextAdapter(buildModelContext(aConfigContext));
		} finally {
			Date end = new Date();
			logger.debug("==== End Create Adpater.....{}({})", end, end.getTime() - begin.getTime());
		}
	}

	public static String getPtpolicyConfigFilePath() {
		return SsmHomeUtil.getPath("shared/config/generated/policy.cfg");
	}

	/**
	 * Sets the properties of aConfig from its definition lines, as RootConfigImp.fillConfigOjbect
	 * does: only keywords with a value that are root properties or in aAllProperty are set; every
	 * set keyword (once, at its last position) and every comment line ("#comment" + n + "=" + line) is
	 * recorded in aPropertiesInSource.
	 */
	public static void fillConfigOjbect(IRootConfig aConfig, String[] aObjectDefinition, Set<String> aAllProperty,
			Set<String> aPropertiesInSource) {
		// count is the 1-based position of the line, so a comment on the third line is stored as
		// "#comment3=" followed by that line.
		int count = 0;
		for (String line : aObjectDefinition) {
			++count;
			if (StringUtil.isComment(line)) {
				aPropertiesInSource.add("#comment" + count + "=" + line);
				continue;
			}
			line = StringUtil.removeComment(line, ';');
			line = StringUtil.removeComment(line, '#');
			if (null == line) {
				continue;
			}
			String keyword = StringUtil.getFirst(line, " ");
			String value = StringUtil.getKeywordValue(line, keyword);
			// A keyword is set only when it has a value and is either one of the four root
			// properties in IRootConfig.ALL_PROPERTIES or in aAllProperty; other lines are ignored
			// without error.
			if (null != value && (Arrays.asList(IRootConfig.ALL_PROPERTIES).contains(keyword) || aAllProperty.contains(keyword))) {
				RootConfigUtil.setValue(aConfig, keyword, value);
				// Removing before adding moves an already recorded keyword to its newest position
				// when the set keeps insertion order.
				aPropertiesInSource.remove(keyword);
				aPropertiesInSource.add(keyword);
			}
		}
	}
}
