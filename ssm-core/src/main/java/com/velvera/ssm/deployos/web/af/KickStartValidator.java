/*
 * Checks answer-file text with the external ksvalidator tool, run through PluginInvocater. A first
 * bare call checks whether the tool can run. The content is then written to a temp file under
 * ./deploy/af, and the tool is run again on that file's absolute path. Any output from that second
 * run marks the value invalid. The finally block deletes the temp file.
 */
package com.velvera.ssm.deployos.web.af;

import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginInvocater;

import java.io.IOException;
import java.util.Arrays;
import java.util.UUID;

import org.apache.wicket.util.file.File;
import org.apache.wicket.util.string.Strings;
import org.apache.wicket.validation.IValidatable;
import org.apache.wicket.validation.IValidator;
import org.apache.wicket.validation.ValidationError;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class KickStartValidator implements IValidator<String> {

	private static final long serialVersionUID = 1L;
	private static Logger logger = LoggerFactory.getLogger(KickStartValidator.class);

	@Override
	public void validate(IValidatable<String> validatable) {
		String content = validatable.getValue();
		// A random UUID gives each validation its own temp file, so concurrent validations never
		// overwrite each other's content.
		String tmpPath = "./deploy/af/ksvalidator-" + UUID.randomUUID() + ".tmp";

		try {
			IPluginState ksCmd = PluginInvocater.execute("ksvalidator");
			// If the probe reports the tool as missing or unusable, the method returns without an
			// error, so the value passes.
			if (ksCmd.getOutputData().contains("command not found") || ksCmd.getOutputData().contains("Cannot")) {
				logger.info("not support ksvalidator");
				return;
			}
			
			// put content to tmp file
			FileUtil.create(content, tmpPath);
			IPluginState ksValidation = PluginInvocater.execute(
					Arrays.asList("ksvalidator", new File(tmpPath).getAbsolutePath()));
			logger.debug("ksValidation.getOutputData()={}", ksValidation.getOutputData());
			// The tool's output is treated as a pass only when it is empty; any text at all
			// becomes one generic format error.
			if (!Strings.isEmpty(ksValidation.getOutputData())) {
				ValidationError error = new ValidationError(this);
				error.setVariable("ksvalidator", "Answer File content format is invalid");
				validatable.error(decorate(error, validatable));
			}
		} catch (Exception e) {
			// Exceptions are only logged, so a run that throws adds no error and the value passes.
			logger.error(e.getMessage());
		} finally {
			try {
				FileUtil.delete(tmpPath);
			} catch (IOException e) {
				logger.error(e.getMessage());
			}
		}

	}

	// Hook for subclasses; returns the error unchanged by default
	protected ValidationError decorate(ValidationError error, IValidatable<String> validatable) {
		return error;
	}
}
