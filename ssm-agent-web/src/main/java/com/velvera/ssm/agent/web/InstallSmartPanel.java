/*
 * Shows an "installing" message, then uses a two-second Ajax timer to run the smartmontools
 * install once and report how it went in the same label. The first timer tick runs the install to
 * completion and stores the result in mState. The next tick reads mState, replaces the label text
 * with a success message or manual-install instructions, reveals the dialog's close button and
 * stops the timer. mState is the only state shared between ticks, and nothing resets it, so each
 * panel instance installs at most once.
 */
package com.velvera.ssm.agent.web;

import com.velvera.ssm.dao.util.AgentDownloadGPL;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;

import java.time.Duration;
import java.util.concurrent.ForkJoinPool;

import org.apache.wicket.Component;
import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.ajax.AjaxSelfUpdatingTimerBehavior;
import org.apache.wicket.authroles.authorization.strategies.role.annotations.AuthorizeInstantiation;
import org.apache.wicket.behavior.Behavior;
import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.markup.html.panel.Panel;
import org.apache.wicket.model.StringResourceModel;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Panel that installs smartmontools and reports the result.
 */
@AuthorizeInstantiation({ "ADMIN", "USER" })
public class InstallSmartPanel extends Panel {

    /** Serial Version UID */
    private static final long serialVersionUID = 1L;
    private static Logger logger = LoggerFactory.getLogger(InstallSmartPanel.class);

    // Null until the first tick finishes the install; afterwards it holds an OK or CRITICAL state
    // and sends every later tick into the reporting branch.
    private IPluginState mState;

    public InstallSmartPanel(String id) {
        super(id);

        String msg = new StringResourceModel("smartctl.approvement.content.installing", this).setDefaultValue("Installing...").getString();
        Label info = new Label("info", msg);
        info.setOutputMarkupId(true);
        // Escaping is off because the failure text is HTML with line breaks, non-breaking spaces
        // and bold text that must render as markup.
        info.setEscapeModelStrings(false);
        add(info);

        // Each tick re-renders this panel and then calls onPostProcessTarget; the first tick fires
        // about two seconds after the panel is shown.
        AjaxSelfUpdatingTimerBehavior behavior = new AjaxSelfUpdatingTimerBehavior(Duration.ofSeconds(2)) {
            private static final long serialVersionUID = 1L;

            @Override
            protected void onPostProcessTarget(AjaxRequestTarget target) {
                // First tick runs the install; the next tick shows the result and stops the timer.
                if (mState == null) {
                    logger.debug("Start Download...");
                    // Each install gets a new pool. The join below blocks this Ajax request until
                    // installSmartCTL returns, so the first tick's response arrives only after the
                    // install ends. Shutdown then lets the pool's threads exit.
                    ForkJoinPool pool = new ForkJoinPool();
                    mState = pool.submit(() -> {
                        AgentDownloadGPL gpl = new AgentDownloadGPL();
                        // installSmartCTL returns nothing and throws on failure: map that to a state.
                        try {
                            gpl.installSmartCTL();
                            return (IPluginState) new com.velvera.ssm.plugin.PluginStateImpl(ExitCodeEnum.OK, "");
                        } catch (Exception e) {
                            // Any exception from the install becomes CRITICAL, and the next tick
                            // then shows the fixed manual-install text.
                            return new com.velvera.ssm.plugin.PluginStateImpl(ExitCodeEnum.CRITICAL, e.getMessage());
                        }
                    }).join();
                    pool.shutdown();
                } else {
                    if (mState.getExitCode() == ExitCodeEnum.OK) {
                        String message = new StringResourceModel("smartctl.approvement.content.installSuccess", InstallSmartPanel.this).setDefaultValue("Install Smartmontools successfully.").getString();
                        info.setDefaultModelObject(message);
                        target.add(info);
                    } else {
                        StringBuffer sb = new StringBuffer();

                        sb.append("Install Smartmontools failed: Can not connect to https://downloads.vendor.example/wftp/GPL.<br/>"
                                + "Please check the network connection.<br/>"
                                + "<br/>"
                                + "To manually install the smartmontools package, follow these steps:<br/>"
                                + "<br/>"
                                + "1. Download the smartmontools package from<br/>"
                                + "&nbsp;&nbsp;&nbsp;&nbsp;<b>https://downloads.vendor.example/wftp/GPL/smartmontools/windows/smartctl.zip</b><br/>"
                                + "<br/>"
                                + "2. Extract the zip file and copy all(*.*) files into the [install folder]/libs/native.<br/>"
                                + "<br/>"
                                + "3. In text console, execute the \"sdc -rd\" command to detect the hardware configuration again.");

                        info.setDefaultModelObject(sb.toString());
                        target.add(info);
                        // The failure text is much taller than the installing message, so the
                        // enclosing jQuery UI dialog's height is set to auto to fit it.
                        target.appendJavaScript("$('#" + InstallSmartPanel.this.getMarkupId() + "').closest('.ui-dialog-content').dialog('option', 'height', 'auto');");
                    }
                    // Runs for both outcomes, so the user can close the dialog once any result is
                    // on screen.
                    target.appendJavaScript("$('.ui-dialog-titlebar-close').show();");
                    // Stopping here ends polling, so the result is shown once and the panel sends
                    // no further requests.
                    stop(target);
                }
            }
        };

        add(behavior);
    }

}
