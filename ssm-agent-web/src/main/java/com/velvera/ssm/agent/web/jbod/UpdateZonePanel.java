/*
 * Shows a dialog panel that removes or applies zone configurations on a chassis's expander modules
 * and then reports the outcome. The constructor tries to take the shared JBOD_ACCESS flag. If it
 * succeeds, it adds a loaded-event behaviour that runs the zoning once the panel has loaded in the
 * browser. Otherwise it shows a busy message and hides the spinner. The zoning runs as a
 * ForkJoinPool task that the request thread joins, so the Ajax response waits for it, and the flag
 * is set back to true in a finally block. The worker writes its outcome into the i18nKey and
 * exceptionMsg fields, which the behaviour then turns into the shown message.
 */
package com.velvera.ssm.agent.web.jbod;

import com.velvera.ssm.agent.web.Dialog;
import com.velvera.ssm.dao.storage.jbod.ExecResult;
import com.velvera.ssm.dao.storage.jbod.JBODSystem;
import com.velvera.ssm.dao.storage.jbod.model.ExpanderModule;
import com.velvera.ssm.dao.storage.jbod.model.JBODChassis;
import com.velvera.ssm.dao.storage.jbod.model.ZoneConfig;
import com.velvera.ssm.web.behavior.LoadedEventBehavior;
import com.velvera.ssm.web.lambda.ISerializableConsumer;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.ForkJoinTask;

import org.apache.wicket.Component;
import org.apache.wicket.ajax.AbstractDefaultAjaxBehavior;
import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.authroles.authorization.strategies.role.annotations.AuthorizeInstantiation;
import org.apache.wicket.behavior.Behavior;
import org.apache.wicket.markup.html.WebMarkupContainer;
import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.markup.html.panel.Panel;
import org.apache.wicket.model.StringResourceModel;
import org.apache.wicket.request.cycle.RequestCycle;
import org.apache.wicket.request.handler.resource.ResourceReferenceRequestHandler;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@AuthorizeInstantiation({ "ADMIN", "USER" })
public class UpdateZonePanel extends Panel {
	private static final long serialVersionUID = 1L;
	private static Logger logger = LoggerFactory.getLogger(UpdateZonePanel.class);
	
	protected boolean isCancel = true;
	// Starts empty so that a success message has nothing appended; each failure replaces it with a
	// line break plus the failure text.
	private String exceptionMsg = "";
	private String i18nKey;
	// Default texts used when the localized resources do not define the key; some hold HTML, which
	// renders because escaping is turned off on the info label.
	private static final Map<String, String> i18nKeyMap = new HashMap<String, String>();
	static {
		i18nKeyMap.put("jbod.remove.zone.fail", "Failed to remove zone configurations.");
		i18nKeyMap.put("jbod.save.zone.fail", "Failed to save zone configurations.");
		i18nKeyMap.put("jbod.sync.zone.fail", "Failed to sync zone configurations.");
		i18nKeyMap.put("jbod.save.zone.success", "Save zone configurations successfully.<br/>It is recommended to redetect monitored items after zone configurations changed.");		
	}
	
	private Label info;
	private WebMarkupContainer loadingContainer;
	
	public UpdateZonePanel(String id, Dialog window, JBODChassis chassis, ZoneConfig config) {
		super(id);
		String waitingMsg = new StringResourceModel("jbod.zone.is.changing")
				.setDefaultValue("Please wait for about 3 minutes while zone configurations are changed in the system.")
				.getString();
		info = new Label("info", waitingMsg);
		info.setOutputMarkupId(true);
		// Escaping is off so the <br/> inside messages and exceptionMsg renders as a line break
		// instead of literal text.
		info.setEscapeModelStrings(false);
		add(info);

		ResourceReferenceRequestHandler refHandler = new ResourceReferenceRequestHandler(
				AbstractDefaultAjaxBehavior.INDICATOR);
		
		// Builds an img tag pointing at Wicket's standard Ajax indicator image; escaping is turned
		// off on the next line so the tag renders as markup.
		Label indicatorIcon = new Label("loading",
				"<img alt=\"Loading...\" src=\"" + RequestCycle.get().urlFor(refHandler) + "\"/>");
		indicatorIcon.setEscapeModelStrings(false).setOutputMarkupId(true);
		loadingContainer = new WebMarkupContainer("loadingContainer");
		loadingContainer.add(indicatorIcon);
		add(loadingContainer.setOutputMarkupId(true));
		
		// Atomic swap: only the caller that finds the flag true and switches it to false schedules
		// the zoning, and the flag stays false until invokeZoning sets it back.
		if (AbstractJBODPage.JBOD_ACCESS.compareAndSet(true, false)) {
			add(createLoadedBehavior(chassis, config));
		} else {
			// In this branch no behaviour is added, so no zoning runs and the flag is left as
			// another caller set it.
			String blockMsg = new StringResourceModel("jbod.block")
					.setDefaultValue("Please wait while another user is processing. Try again later.")
					.getString();
			info.setDefaultModelObject(blockMsg);
			loadingContainer.setVisible(false);
		}
	}
	
	private Behavior createLoadedBehavior(JBODChassis chassis, ZoneConfig config) {
		// Runs during the load-event Ajax request; invokeZoning blocks until the worker has
		// finished, so i18nKey and exceptionMsg hold final values when they are read below.
		return new LoadedEventBehavior((ISerializableConsumer<AjaxRequestTarget> & Serializable) target -> {
			logger.debug("Saving Zone...");

			invokeZoning(chassis, config);
			loadingContainer.setVisible(false);
			StringBuffer message = new StringBuffer();
			message.append(new StringResourceModel(i18nKey).setDefaultValue(i18nKeyMap.get(i18nKey)).getString());
			message.append(exceptionMsg);
			info.setDefaultModelObject(message.toString());
			target.add(info);
			// The message length changes, so the surrounding jQuery UI dialog is switched to auto
			// height to fit it.
			target.appendJavaScript("$('#" + UpdateZonePanel.this.getMarkupId() + "').closest('.ui-dialog-content').dialog('option', 'height', 'auto');");
			target.add(loadingContainer);

			// Shows the dialog's close buttons again now that the work has finished.
			target.appendJavaScript("$('.ui-dialog-titlebar-close').show();");
		}).setBeforeScript("checkDialogClosed()");
	}
	
	// Submits zoning to a new pool and joins it, so the fields the worker sets are visible here
	// after join returns. Calling shutdown right after submit lets the submitted task finish but
	// accepts no more. If the task throws, join rethrows it, and the finally block still releases
	// the access flag.
	private void invokeZoning(JBODChassis chassis, ZoneConfig config) {
		try {
			ForkJoinPool forkJoinPool = new ForkJoinPool();
			ForkJoinTask<?> forkJoinTask = forkJoinPool.submit(() -> {
				zoning(chassis, config);
			});
			forkJoinPool.shutdown();
			
			forkJoinTask.join();
		} finally {
			AbstractJBODPage.JBOD_ACCESS.set(true);
		}
	}
	
	// A null config removes the zones on every expander module. Otherwise the first module is
	// updated as the master and every other module is synced to it. i18nKey keeps a failure of any
	// module, while exceptionMsg keeps the last failure text.
	private void zoning(JBODChassis chassis, ZoneConfig config) {
		if(config == null) {
			chassis.getExpanderModules().stream().forEach(expModule -> {
				try {
					ExecResult execResult = JBODSystem.removeZoneConfig(expModule);
					// Sets the success key only while no earlier module has failed. For example,
					// if module A fails and module B succeeds, B sees the fail key and leaves it
					// in place.
					if (!"jbod.remove.zone.fail".equals(i18nKey)) i18nKey = "jbod.remove.zone.success";
					if(execResult.isFail()) {
						i18nKey = "jbod.remove.zone.fail";
						exceptionMsg = "<br/>" + execResult.getMessage();
					}			
				} catch (Exception e) {
					i18nKey = "jbod.remove.zone.fail";
					exceptionMsg = "<br/>" + e.getMessage();
				}
			});
		}else {
			try {
				// The master is the first module in list order. If the list is empty, nothing is
				// updated and i18nKey keeps its previous value.
				ExpanderModule master = chassis.getExpanderModules().stream().findFirst().orElse(null);
				if(master != null) {
					// Set before the call so the key stays at success unless the result or an
					// exception replaces it.
					i18nKey = "jbod.save.zone.success";
					ExecResult result = JBODSystem.updateZoneConfig(master, config);	
					if(result.isFail()) {
						i18nKey = "jbod.save.zone.fail";
						exceptionMsg = "<br/>" + result.getMessage();
						// Returning here skips syncing the other modules when the master update
						// did not succeed.
						return;
					}
				}
			} catch (Exception e) {
				i18nKey = "jbod.save.zone.fail";
				exceptionMsg = "<br/>" + e.getMessage();
				return;
			}
			
			// Fetched again because the earlier master variable is scoped to the try block; it
			// resolves to the same first module.
			ExpanderModule master = chassis.getExpanderModules().stream().findFirst().orElse(null);
			if(master != null) {
				// The filter uses equals to exclude the master, and each remaining module is
				// synced to the same config.
				chassis.getExpanderModules().stream().filter(expModule -> ! expModule.equals(master)).forEach(expModule -> {
					try {
						if (!"jbod.sync.zone.fail".equals(i18nKey)) i18nKey = "jbod.save.zone.success";
						ExecResult result = JBODSystem.syncZoneConfig(expModule, config);	
						if(result.isFail()) {
							i18nKey = "jbod.sync.zone.fail";
							exceptionMsg = "<br/>" + result.getMessage();
						}			
					} catch (Exception e) {
						i18nKey = "jbod.sync.zone.fail";
						exceptionMsg = "<br/>" + e.getMessage();
					}
				});
			}
		}
	}
}
