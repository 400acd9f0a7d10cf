/*
 * Wicket page, open only to the ADMIN and USER roles, for choosing one of five power actions and
 * sending it through the "powercontrol" plugin. The radio group writes the choice into the
 * selected field. Before the submit request leaves the browser, a script built from that field
 * either blocks it or asks the user to confirm. Cancel, Reboot and Shutdown call the plugin at
 * once and show an alert. The two graceful actions start a background PowerControlThread and open
 * a modal CountDownPanel whose abort link sends the cancel command through an AbortThread.
 */
package com.velvera.ssm.agent.web;

import com.velvera.ssm.agent.AdminUtil;
import com.velvera.ssm.exception.DefaultErrorHandler;
import com.velvera.ssm.model.plugin.IPluginExecutionContext;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;

import java.time.Duration;

import org.apache.wicket.Component;
import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.ajax.AjaxSelfUpdatingTimerBehavior;
import org.apache.wicket.ajax.attributes.AjaxCallListener;
import org.apache.wicket.ajax.attributes.AjaxRequestAttributes;
import org.apache.wicket.ajax.form.AjaxFormChoiceComponentUpdatingBehavior;
import org.apache.wicket.ajax.markup.html.AjaxLink;
import org.apache.wicket.ajax.markup.html.form.AjaxSubmitLink;
import org.apache.wicket.authroles.authorization.strategies.role.annotations.AuthorizeInstantiation;
import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.markup.html.form.Form;
import org.apache.wicket.markup.html.form.Radio;
import org.apache.wicket.markup.html.form.RadioGroup;
import org.apache.wicket.markup.html.panel.FeedbackPanel;
import org.apache.wicket.markup.html.panel.Panel;
import org.apache.wicket.model.LoadableDetachableModel;
import org.apache.wicket.model.Model;
import org.apache.wicket.model.PropertyModel;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@AuthorizeInstantiation({ "ADMIN", "USER" })
public class PowerControlPage extends AgentTabBasePage { 
	private static final long serialVersionUID = 1L;
	// Logger
    static Logger logger = LoggerFactory.getLogger(PowerControlPage.class);
    // The PropertyModel on the radio group reads and writes this by the name "selected" through
    // the getter and setter below, so renaming it breaks the binding.
    POWERCONTROL selected;
	public POWERCONTROL getSelected() {
		return selected;
	}
	public void setSelected(POWERCONTROL selected) {
		this.selected = selected;
	}

	public PowerControlPage() {
		final Dialog modal = new Dialog("modal");
		add(modal);
		/*
		 * Modal settings
		 */
		modal.setResizable(false);
		// A fixed size with no close button means the dialog closes only from the CountDownPanel
		// links or when its countdown ends.
		modal.setWidth(300);
		modal.setHeight(140);
		modal.setShowCloseButton(false);
		/*
		 * Create components
		 */
		Form<Void> form = new Form<Void>("form");
		
		final FeedbackPanel feedbackPanel = new FeedbackPanel("feedback");
		feedbackPanel.setOutputMarkupId(true);
		form.add(feedbackPanel);
		/*
		 * Radio group
		 */
		RadioGroup<POWERCONTROL> radioGroup = new RadioGroup<POWERCONTROL>("radioGroup", new PropertyModel<POWERCONTROL>(this, "selected"));

		/*
		 * Radio options
		 */

		Radio<POWERCONTROL> gRebootRadio = new Radio<POWERCONTROL>(
				"gracefulRebootRadio", new Model<POWERCONTROL>(
						POWERCONTROL.GracefulReboot), radioGroup);
		// Each radio gets a fixed DOM id instead of a generated one.
		gRebootRadio.setMarkupId("gracefulRebootRadio");
		Radio<POWERCONTROL> gShutdownRadio = new Radio<POWERCONTROL>(
				"gracefulShutdownRadio", new Model<POWERCONTROL>(
						POWERCONTROL.GracefulShutdown), radioGroup);
		gShutdownRadio.setMarkupId("gracefulShutdownRadio");
		Radio<POWERCONTROL> gCancelRadio = new Radio<POWERCONTROL>(
				"gracefulCancelRadio", new Model<POWERCONTROL>(
						POWERCONTROL.GracefulCancel), radioGroup);
		gCancelRadio.setMarkupId("gracefulCancelRadio");
		Radio<POWERCONTROL> rebootRadio = new Radio<POWERCONTROL>(
				"rebootRadio", new Model<POWERCONTROL>(
						POWERCONTROL.Reboot), radioGroup);
		rebootRadio.setMarkupId("rebootRadio");
		Radio<POWERCONTROL> shutdownRadio = new Radio<POWERCONTROL>(
				"shutdownRadio", new Model<POWERCONTROL>(
						POWERCONTROL.Shutdown), radioGroup);
		shutdownRadio.setMarkupId("shutdownRadio");
		
		/*
		 * Add update behavior to re-render the form on a new selection
		 */
		radioGroup.add(new AjaxFormChoiceComponentUpdatingBehavior() {
			// Re-rendering the form also re-renders the save link, and its confirm script is
			// rebuilt from the new selection, which this behavior has already pushed into
			// selected.
			protected void onUpdate(AjaxRequestTarget target) {
				/*
				 * Update the form when the radio group is updated
				 */
				target.add(form);
			}

			private static final long serialVersionUID = 1L;
		});

		/*
		 * Add all radio options to the group
		 */
		radioGroup.add(gRebootRadio);
		radioGroup.add(gShutdownRadio);
		radioGroup.add(gCancelRadio);
		radioGroup.add(rebootRadio);
		radioGroup.add(shutdownRadio);
		
		/*
		 * Add the radio group to the form. Without this, on submit the group
		 * cannot update its model
		 */
		
		form.add(radioGroup);

		/*
		 * Submit button
		 */
		AjaxSubmitLink saveButton = new AjaxSubmitLink("save", form) {
			private static final long serialVersionUID = 1L;

			// The browser precondition stops the request while nothing is chosen, so selected is
			// set here in normal use.
			@Override
			protected void onSubmit(AjaxRequestTarget target) {
				logger.debug("radio={}", selected);
				IPluginExecutionContext context = ((SSMAgentApplication) getApplication()).getPluginExecutionContext();
				IPluginState result = null;
				switch (selected) {
					// The command is not sent from the request thread; the dialog opens right away
					// and counts down while the thread sends it.
					case GracefulReboot:		
						PowerControlThread pcThread = new PowerControlThread(result, context, selected);
						Thread thread = new Thread(pcThread, "reboot-thread");
						thread.setUncaughtExceptionHandler(DefaultErrorHandler.get());
						thread.start();
						// A new panel is created on each submit, so every graceful action starts
						// its countdown at 59.
						modal.setContent(new CountDownPanel(
								modal.getContentId(), modal, selected));

						modal.setTitle(getLocalizer().getString("PowerControlPage.countdown.dialog", PowerControlPage.this, "Countdown Dialog"));
						modal.open(target);
						target.appendJavaScript("checkDialogClosed();");
						break;
					case GracefulShutdown:
						PowerControlThread pcThread2 = new PowerControlThread(result, context, selected);
						Thread thread2 = new Thread(pcThread2, "shutdown-thread");
						thread2.setUncaughtExceptionHandler(DefaultErrorHandler.get());
						thread2.start();
						modal.setTitle(getLocalizer().getString("PowerControlPage.countdown.dialog", PowerControlPage.this, "Countdown Dialog"));
						modal.setContent(new CountDownPanel(
								modal.getContentId(), modal, selected));

						modal.open(target);
						target.appendJavaScript("checkDialogClosed();");
						break;
					case GracefulCancel:
						// The call runs on the request thread, so the alert is only appended after
						// the plugin returns, whatever its exit code.
						result = AdminUtil.executePlugin(context, "powercontrol", new String[]{"powercontrol","0","0"});
						logger.debug("result.getExitCode()={}", result.getExitCode().getFullName());
						logger.debug("result.getSummary()={}", result.getSummary());
						target.appendJavaScript("alert('\"" + getLocalizer().getString(selected.geti8nKey(), PowerControlPage.this, selected.getString()) + "\" " + getLocalizer().getString("PowerControlPage.triggered", PowerControlPage.this, "has been successfully triggered.") + "')");
						break;
					case Reboot:
						result = AdminUtil.executePlugin(context, "powercontrol", new String[]{"powercontrol","2","0"});
						logger.debug("result.getExitCode()={}", result.getExitCode().getFullName());
						logger.debug("result.getSummary()={}", result.getSummary());
						target.appendJavaScript("alert('\"" + getLocalizer().getString(selected.geti8nKey(), PowerControlPage.this, selected.getString()) + "\" " + getLocalizer().getString("PowerControlPage.triggered", PowerControlPage.this, "has been successfully triggered.") + "')");
						break;
					case Shutdown:
						result = AdminUtil.executePlugin(context, "powercontrol", new String[] { "powercontrol", "3", "0" });
						logger.debug("result.getExitCode()={}", result.getExitCode().getFullName());
						logger.debug("result.getSummary()={}", result.getSummary());
						target.appendJavaScript("alert('\"" + getLocalizer().getString(selected.geti8nKey(), PowerControlPage.this, selected.getString()) + "\" " + getLocalizer().getString("PowerControlPage.triggered", PowerControlPage.this, "has been successfully triggered.") + "')");
						break;
					default:
						throw new IllegalArgumentException("can't find the index");
				}
			}

			@Override
			protected void onError(AjaxRequestTarget target) {
				target.add(form);
			}

			@Override
			protected void updateAjaxAttributes(
					AjaxRequestAttributes attributes) {
				// The returned script runs in the browser before the Ajax call, and "return false"
				// cancels the request there, so no server round trip happens when nothing is
				// chosen or the confirm is declined.
				attributes.getAjaxCallListeners().add(new AjaxCallListener() {
					private static final long serialVersionUID = 1L;
					@Override
					public CharSequence getPrecondition(Component aComponent) {
						StringBuffer sb = new StringBuffer();
						// The script text is built when the link renders, which is why the radio
						// behavior re-renders the form on every change.
						if (null == selected) {
							sb.append("alert('" + getLocalizer().getString("PowerControlPage.choose.one", PowerControlPage.this) + "');");
							sb.append("return false;");
						} else {
							sb.append("var b = confirm('");
							sb.append(getLocalizer().getString("PowerControlPage.sure", PowerControlPage.this) + " \"" + getLocalizer().getString(selected.geti8nKey(), PowerControlPage.this, selected.getString()) + "\" ?");
							sb.append("');");
							sb.append("if (!b) {return false;}");
						}

						return sb;
					}
				});
			}

		};
		saveButton.setOutputMarkupId(true);
		form.add(saveButton);
		add(form);
	}

	enum POWERCONTROL {
		GracefulReboot, GracefulShutdown, GracefulCancel, Reboot, Shutdown;
		
		/**
		 * Text used as the default when the localizer finds no value for the matching geti8nKey
		 * key.
		 */
		final String getString() {
			switch (this) {
			case GracefulReboot: return "Graceful Reboot";
        	case GracefulShutdown: return "Graceful Shutdown";
        	case GracefulCancel: return "Cancel";
	        case Reboot: return "Reboot";
	        case Shutdown: return "Shutdown";
			default: return "";	
			}
		}
		
		final String geti8nKey() {
			switch (this) {
			case GracefulReboot: return "PowerControlPage.graceful.reboot";
        	case GracefulShutdown: return"PowerControlPage.graceful.shutdown";
        	case GracefulCancel: return"PowerControlPage.cancel";
	        case Reboot: return "PowerControlPage.reboot";
	        case Shutdown: return "PowerControlPage.shutdown";
			default: return "";	
			}
		}
	}
	
	// Static, so a running thread holds no reference to the page. The result passed in is
	// overwritten in run and not sent anywhere else.
	static class PowerControlThread implements Runnable{
		IPluginState result;
		POWERCONTROL pc;
		IPluginExecutionContext context;
		
		PowerControlThread(IPluginState result, IPluginExecutionContext context, POWERCONTROL pc) {
			this.result = result;
			this.pc = pc;
			this.context = context;
		}
		
	    public void run(){
	    	try {
	    		// The command goes out two seconds after submit, while the dialog is already
	    		// counting.
	    		Thread.sleep(2000L);
	    		if (pc == POWERCONTROL.GracefulReboot) {
					// The same action codes as the immediate Reboot and Shutdown cases, but with
					// 60 instead of 0 as the last argument.
					result = AdminUtil.executePlugin(context, "powercontrol", new String[]{"powercontrol","2","60"});
					logger.debug("result.getExitCode()={}", result.getExitCode().getFullName());
					logger.debug("result.getSummary()={}", result.getSummary());
	    		} else if (pc == POWERCONTROL.GracefulShutdown) {
	    			result = AdminUtil.executePlugin(context, "powercontrol", new String[]{"powercontrol","3","60"});
					logger.debug("result.getExitCode()={}", result.getExitCode().getFullName());
					logger.debug("result.getSummary()={}", result.getSummary());					
	    		}
	    	} catch (Exception e) {
	    		logger.error(e.getMessage());
	    		e.printStackTrace();
	    	}
	    }
	}
	

	// Sends the cancel command on its own thread. The abort click waits for it so the alert reports
	// the real outcome. cd is the countdown value at the moment of the click.
	private static class AbortThread implements Runnable {
		IPluginState result;
		int cd;
		IPluginExecutionContext context;

		AbortThread(IPluginState result,
				IPluginExecutionContext context, int cd) {
			this.result = result;
			this.context = context;
			this.cd = cd;
		}

		public void run() {
			try {
				// Early in the countdown, wait so the delayed power command is issued before it is cancelled
				if (cd > 56) {
					Thread.sleep(3000L);
				}
				// If the sleep is interrupted, this line is skipped and result stays null, which
				// the abort click reports as a failure.
				result = AdminUtil.executePlugin(context, "powercontrol", new String[]{"powercontrol","0","0"});
				if (logger.isDebugEnabled()) {
					logger.debug("result.getExitCode()={}", result.getExitCode().getFullName());
				}
			} catch (Exception e) {
				logger.error(e.getMessage());
				e.printStackTrace();
			}
		}
	}

	// An inner class so that localizer lookups can use the page through PowerControlPage.this.
	class CountDownPanel extends Panel {
		private static final long serialVersionUID = 1L;
		/**
		 * The label shows 59 first; the counter is only lowered in the label model.
		 */
		private int countDown = 59;
		private POWERCONTROL mPc;

		public CountDownPanel(String id, final Dialog modal, POWERCONTROL pc) {
			super(id);
			mPc = pc;
			Label countDownLabel = new Label("countDownLabel",
					new LoadableDetachableModel<String>() {
						private static final long serialVersionUID = 1L;

						@Override
						protected String load() {
							String label = String.valueOf(countDown);
							countDown--;
							return label;
						}
					});

			countDownLabel.add(new AjaxSelfUpdatingTimerBehavior(Duration
					.ofSeconds(1)) {
				private static final long serialVersionUID = 1L;

				@Override
				protected void onPostProcessTarget(AjaxRequestTarget target) {
					// The equality test matches on one tick only, so the success alert is appended
					// once before the dialog closes; this alert comes from the counter alone, not
					// from the plugin result.
					if (countDown == 0) {
						target.appendJavaScript("alert('\"" + getLocalizer().getString(mPc.geti8nKey(), PowerControlPage.this, mPc.getString()) + "\" " + getLocalizer().getString("PowerControlPage.triggered", PowerControlPage.this, "has been successfully triggered.") + "')");
						modal.close(target);
					}
				}
			});
			add(countDownLabel);

			AjaxLink<Void> abortLink = new AjaxLink<Void>("abort") {
				private static final long serialVersionUID = 1L;

				public void onClick(AjaxRequestTarget target) {
					IPluginExecutionContext context = ((SSMAgentApplication) getApplication())
							.getPluginExecutionContext();
					IPluginState result = null;
					// Passes the counter as it stands at the click, which decides the
					// early-countdown wait in AbortThread.
					AbortThread abortThread = new AbortThread(result, context,
							countDown);
					Thread thread = new Thread(abortThread, "abort-thread");
					thread.setUncaughtExceptionHandler(DefaultErrorHandler.get());
					thread.start();
					try {
						// Join makes the thread's write to result visible here and blocks this
						// request for up to about three seconds plus the plugin call.
						thread.join();
					} catch (InterruptedException e) {
						// Restores the interrupt flag. The thread may not have finished, so result
						// can still be null and goes down the failure branch below.
						Thread.currentThread().interrupt();
					}
					// On failure the dialog stays open and the countdown continues, so the user
					// can try abort again.
					if (abortThread.result == null || abortThread.result.getExitCode() != ExitCodeEnum.OK) {
						target.appendJavaScript("alert('\"" + getLocalizer().getString(mPc.geti8nKey(), PowerControlPage.this, mPc.getString()) + "\" " + getLocalizer().getString("PowerControlPage.abort.failed", PowerControlPage.this, "could not be aborted.") + "')");
						return;
					}
					target.appendJavaScript("alert('\"" + getLocalizer().getString(mPc.geti8nKey(), PowerControlPage.this, mPc.getString()) + "\" " + getLocalizer().getString("PowerControlPage.aborted", PowerControlPage.this, "has been successfully aborted.") + "')");
					modal.close(target);
				}
			};
			add(abortLink);

			AjaxLink<Void> closeLink = new AjaxLink<Void>("close") {
				private static final long serialVersionUID = 1L;

				// Only hides the dialog; no cancel command is sent, so the graceful action still
				// goes ahead.
				public void onClick(AjaxRequestTarget target) {
					modal.close(target);
				}
			};
			add(closeLink);
		}
	}
	
}
