/*
 * Turns notification data into a mail subject and body, and a report into text, by rendering
 * Mustache templates with the Trimou engine. Templates are looked up first in a directory on disk
 * and then under templates on the classpath. The engine is built on the first convert call from
 * the path and names current at that moment, so setters only take effect if they are called before
 * then.
 */
package com.velvera.ssm.callhome;

import com.velvera.ssm.callhome.core.notification.Message;
import com.velvera.ssm.callhome.core.notification.NotificationData;
import com.velvera.ssm.callhome.web.history.report.Report;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Stream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.trimou.Mustache;
import org.trimou.engine.MustacheEngine;
import org.trimou.engine.MustacheEngineBuilder;
import org.trimou.engine.config.EngineConfigurationKey;
import org.trimou.engine.locator.ClassPathTemplateLocator;
import org.trimou.engine.locator.FileSystemTemplateLocator;
import org.trimou.engine.locator.TemplateLocator;
import org.trimou.handlebars.i18n.DateTimeFormatHelper;

public class TemplateMessageConverter implements IMessageConverter {

    private static Logger logger = LoggerFactory.getLogger(TemplateMessageConverter.class);

    /**
     * These paths are checked in order, once at class load and relative to the working directory;
     * the first one that exists becomes the default, with the current directory as the last
     * choice.
     */
    private static Path[] CHECK_PATHS =
    { Paths.get("callhome", "config", "templates"), Paths.get("config", "templates"), Paths.get(".")};
    private static Path DEFAULT_PATH =
            Stream.of(CHECK_PATHS).filter(p -> Files.exists(p)).findFirst().get();

    private Path     templatesPath = DEFAULT_PATH;
    private String     subjectName = "default.subject";
    private String     contentName = "default.content";
    private String      reportName = "default.report";

    // created lazily on first conversion
    private MustacheEngine mustacheEngine;

	@Override
	public Message convert(NotificationData aData) {
		if (mustacheEngine == null) {
            createMustacheEnagine();
        }
		Mustache subjMustache = mustacheEngine.getMustache(subjectName);
		Mustache contMustache = mustacheEngine.getMustache(contentName);
		Message message = new Message();
		message.setSubject(subjMustache.render(aData));
		message.setContent(contMustache.render(aData));
		return message;
	}

	@Override
	public String convert(Report aReport) {
		if (mustacheEngine == null) {
            createMustacheEnagine();
        }
		return mustacheEngine.getMustache(reportName).render(aReport);
	}

	private void createMustacheEnagine() {
		// The file-system locator gets the higher priority, so a template on disk overrides a
		// classpath template of the same name. Both use the txt suffix, so the name
		// default.subject maps to a file default.subject.txt.
		TemplateLocator locator = new FileSystemTemplateLocator(2, templatesPath.toString(), "txt");
		TemplateLocator locator2 = new ClassPathTemplateLocator(1, "templates", "txt");
		// Cached templates expire after 5 seconds, so edited files are reloaded, and values are
		// inserted without HTML escaping.
		mustacheEngine = MustacheEngineBuilder.newBuilder()
		        .registerHelper("formatTime", new DateTimeFormatHelper())
		        .addTemplateLocator(locator)
		        .addTemplateLocator(locator2)
		        .setProperty(EngineConfigurationKey.TEMPLATE_CACHE_EXPIRATION_TIMEOUT, 5)
		        .setProperty("org.trimou.engine.config.skipValueEscaping", true)
		        .build();
	}

	public Path getTemplatesPath() {
		return templatesPath;
	}

	public void setTemplatesPath(Path aTemplatesPath) {
		this.templatesPath = aTemplatesPath;
	}

	public String getSubjectName() {
		return subjectName;
	}

	public void setSubjectName(String aSubjectName) {
		this.subjectName = aSubjectName;
	}

	public String getContentName() {
		return contentName;
	}

	public void setContentName(String aContentName) {
		this.contentName = aContentName;
	}
}
