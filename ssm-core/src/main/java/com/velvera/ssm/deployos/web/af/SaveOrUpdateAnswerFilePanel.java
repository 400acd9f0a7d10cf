/*
 * Wicket panel, shown inside a Dialog, that creates or edits an answer file stored as
 * ./deploy/af/<os>/<name>.cfg. The constructor scans that folder for supported OSes and template
 * files. It then builds a KickStartForm over a bean: either a new bean preloaded from a template,
 * or the given bean plus a clone kept for Cancel. The OS and template dropdowns reload the editor
 * over Ajax, and a form-level validator checks the OS choice and name clashes. Submit runs the OS
 * type's answer-file validator when one exists. It shows failures in a second dialog that can
 * still save; otherwise it writes the file, refreshes the master panel and closes the dialog.
 */
package com.velvera.ssm.deployos.web.af;

import com.velvera.ssm.common.SSMBeanUtils;
import com.velvera.ssm.common.exec.ExecResultCollector;
import com.velvera.ssm.common.exec.IExecResultCollector;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.deployos.af.AnswerFileScanner;
import com.velvera.ssm.deployos.af.validator.IAnswerFileValidator;
import com.velvera.ssm.deployos.enums.OSTypeEnum;
import com.velvera.ssm.server.web.AbstractSSMPanel;
import com.velvera.ssm.server.web.ILayoutPage;
import com.velvera.ssm.server.web.behavior.FormBehavior;
import com.velvera.ssm.server.web.comp.Dialog;
import com.velvera.ssm.server.web.comp.Dialog.IDialogButtonAutoCloseCallback;
import com.velvera.ssm.server.web.comp.Dialog.IDialogButtonCreator;
import com.velvera.ssm.server.web.comp.Dialog.IDialogFormCallback;
import com.velvera.ssm.server.web.comp.Dialog.IDialogNamedCallback;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.ajax.form.AjaxFormComponentUpdatingBehavior;
import org.apache.wicket.markup.html.form.DropDownChoice;
import org.apache.wicket.markup.html.form.Form;
import org.apache.wicket.markup.html.form.FormComponent;
import org.apache.wicket.markup.html.form.TextArea;
import org.apache.wicket.markup.html.form.TextField;
import org.apache.wicket.markup.html.form.validation.AbstractFormValidator;
import org.apache.wicket.markup.html.panel.FeedbackPanel;
import org.apache.wicket.model.CompoundPropertyModel;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.Model;
import org.apache.wicket.util.string.Strings;
import org.apache.wicket.validation.validator.PatternValidator;
import org.apache.wicket.validation.validator.StringValidator;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@SuppressWarnings({ "rawtypes", "unchecked" })
public class SaveOrUpdateAnswerFilePanel extends AbstractSSMPanel implements IDialogButtonCreator {

	private static final long serialVersionUID = 1L;
	private static Logger logger = LoggerFactory.getLogger(SaveOrUpdateAnswerFilePanel.class);
	// A null date on this bean marks a new answer file; the OS dropdown, the form validator and
	// the save path all branch on it.
	private KickStartBean mKickStartBean;
	// The dialog hosting this panel; it is closed after a save attempt or by the template button.
	private Dialog mcSelfDialog;
	// Child dialog that lists validator failures; it is rebuilt on every failed submit.
	private Dialog mErrorResultDialog; 
	private Form<KickStartBean> mcForm;
	private FeedbackPanel mcFeedback;
	// In template mode the name field is hidden and an extra "Load Default KS" button is offered.
	private boolean mIsTemplate;
	private List<String> mOSList = new ArrayList<String>();
	// Name at the time editing began, without ".cfg"; null for new files. It is used to delete the
	// old file on rename and to skip the clash check when the name is unchanged.
	private String oldFileName;
	// Backing list of the template dropdown, refilled in place when the OS changes.
	private List<String> mTemplateList = new ArrayList<String>();

	private static final String DEPLOY_AF_FOLDER = "./deploy/af";
	// Matches names such as "base_template.cfg", built from letters, digits, '-', '_' and '.';
	// "base.cfg" does not match.
	private static final String TEMPLATE_STRING = "^[a-zA-Z0-9-_.]+_template\\.cfg$";
	private static final Pattern TEMPLATE_PATTERN = Pattern.compile(TEMPLATE_STRING);
	// Copy of the bean taken when editing starts, so Cancel in the error dialog can restore its
	// content; null for new files.
	private KickStartBean originalKSBean;
	
	public SaveOrUpdateAnswerFilePanel(String wicketId, ILayoutPage layout, KickStartBean aKickStartBean, boolean isTemplate, Dialog aDialog) {
		super(wicketId, layout);
		mIsTemplate = isTemplate;
		mcSelfDialog = aDialog;
		
		mErrorResultDialog = new Dialog("dialog");
		this.add(mErrorResultDialog);
		
		List<String> list = AnswerFileScanner.getSupportedOSes(DEPLOY_AF_FOLDER);
		for (String osSubtypeName : list) {
			mOSList.add(osSubtypeName);
		}

		// The initial template list comes only from the first supported OS.
		if (mOSList.size() > 0) {
			List<File> templates = AnswerFileScanner.getAnswerFilesWithPattern(DEPLOY_AF_FOLDER, mOSList.get(0), TEMPLATE_PATTERN);
			for (File template : templates) {
				mTemplateList.add(template.getName());
			}
		}
		
		if (aKickStartBean == null) {
			mKickStartBean = newKickStartBean();
		} else {
			mKickStartBean = aKickStartBean;
			
			if (mKickStartBean == null) {
				throw new RuntimeException("The Answer File \"" + mKickStartBean.getKsName() + "\" has been removed.");
			}
			// The clone is taken before any form input reaches the bean, so it keeps the content
			// as it was when the dialog opened.
			originalKSBean = SSMBeanUtils.cloneBean(aKickStartBean);
			oldFileName = mKickStartBean.getKsName();
			
		}
		// The form model wraps this same bean instance, so submitted input is written into
		// mKickStartBean.
		mcForm = new KickStartForm("kistStartform", new Model<KickStartBean>(mKickStartBean));
		add(mcForm);
		
	}

	// Form whose fields bind by id (ksName, ksContent, template, os) to KickStartBean properties
	// through a CompoundPropertyModel.
	public final class KickStartForm  extends Form<KickStartBean> {
		private static final long serialVersionUID = -4086651635135723224L;
		
		public KickStartForm(final String id, final IModel<KickStartBean> model) {
			super(id, new CompoundPropertyModel<>(model));

			// The markup id lets Ajax callbacks re-render the feedback panel on their own.
			mcFeedback = new FeedbackPanel("feedback");
			mcFeedback.setOutputMarkupId(true);
			add(mcFeedback);

			final TextField<String> kickStartNameField = new TextField<String>("ksName");

			// Names must be 1 to 128 characters of letters, digits, '-', '_' or '.', and must not
			// end in "_template". For example, "web01" passes and "web01_template" fails, so a
			// saved "<name>.cfg" never matches TEMPLATE_PATTERN.
			kickStartNameField.setRequired(true).add(StringValidator.maximumLength(128));
			kickStartNameField.add(new PatternValidator("^[a-zA-Z0-9-_.]+$"));
			kickStartNameField.add(new TemplatePatternValidator());
			kickStartNameField.setVisible(!mIsTemplate);
			add(kickStartNameField);

			final TextArea<String> content = new TextArea<String>("ksContent");
			content.setRequired(true);
			content.setOutputMarkupId(true);
			content.setEscapeModelStrings(true);

			add(content);

			
			// The dropdown is rendered only while the bean holds a template name, so an edited
			// file without one shows no template choice.
			final DropDownChoice<String> selectTemplate = new DropDownChoice<String>("template", mTemplateList) {
				
				private static final long serialVersionUID = 1L;

				@Override
				public boolean isVisible() { 
					String template = getModelObject();
					return !Strings.isEmpty(template);
				}
			};
			
			selectTemplate.add(new AjaxFormComponentUpdatingBehavior("change") {
				
				private static final long serialVersionUID = 1L;

				@Override
				protected void onUpdate(AjaxRequestTarget aTarget) {
					// getModelObject() resolves to the enclosing form's bean. The behavior has
					// already written the new selection to it before onUpdate runs.
					String os = getModelObject().getOs();
					String template = getModelObject().getTemplate();
					logger.debug("select template={}", template);
					try {
						// The path is built from the OS folder and the template file name, for
						// example ./deploy/af/RHEL-Server-6/base_template.cfg.
						File file = new File(DEPLOY_AF_FOLDER + "/" + os + "/" + template);
						logger.debug("select template path={}", file.getAbsolutePath());
						content.setModelObject(FileUtil.getContent(file));
					
						aTarget.add(content);
					} catch (IOException ex) {
						logger.error("", ex);
						// Read failures are rethrown unchecked, so no partial content is shown.
						throw new RuntimeException(ex);
					}
				}
			});
			
			add(selectTemplate);

			DropDownChoice<String> selectOS = new DropDownChoice("os", mOSList);
			selectOS.add(new AjaxFormComponentUpdatingBehavior("change") {
				private static final long serialVersionUID = 1L;

				@Override
				protected void onUpdate(AjaxRequestTarget aTarget) {
					String newSelection = getModelObject().getOs();
					logger.debug("newSelection={}", newSelection);
					// Templates for the newly chosen OS, matched by TEMPLATE_PATTERN.
					List<File> files = AnswerFileScanner.getAnswerFilesWithPattern(DEPLOY_AF_FOLDER, OSTypeEnum.parseSubtype(newSelection),
							TEMPLATE_PATTERN);
					try {
						// With no templates for the new OS the list and the editor are emptied.
						// Otherwise the list is refilled in place, because the dropdown was built on
						// this same list. The first template is then selected and loaded.
						if (files.size() < 1) {
							mTemplateList.clear();
							content.setModelObject("");
						} else {
							mTemplateList.clear();
							for (File template : files) {
								mTemplateList.add(template.getName());
							}
							
							// Setting the dropdown's model also sets the bean's template, keeping
							// the selection and the editor in step.
							selectTemplate.setModelObject(files.get(0).getName());
							content.setModelObject(FileUtil.getContent(files.get(0)));
						}
						aTarget.add(selectTemplate);
						aTarget.add(content);
						
					} catch (IOException ex) {
						logger.error("", ex);
						throw new RuntimeException(ex);
					}

				}
			});

			// The OS can be chosen only for a new file; a saved file stays in its OS folder.
			selectOS.setEnabled(getModelObject().getDate() == null);
			add(selectOS);
			add(new FormBehavior(this));
			add(new AbstractFormValidator() {

				private static final long serialVersionUID = 1L;

				@Override
				public void validate(Form<?> form) {
					// Raw input is checked because form validators run before the model is
					// updated.
					if ((mKickStartBean.getDate() == null && Strings.isEmpty(selectOS.getInput()))) {
						error(selectOS, "admin.deploy.ks.SaveOrUpdateKickStartPanel.os.notfound");
					}
					String inputName = kickStartNameField.getInput();
					
					if(!Strings.isEmpty(inputName)){
						if (mKickStartBean.getDate() ==  null) {
							// For a new file, the bean's OS is the initial default or the last
							// value written by the OS dropdown's Ajax change.
							boolean isDuplicate = checkDuplicateFileName(mKickStartBean.getOs(), inputName);
							if (isDuplicate) {
								error(kickStartNameField, "admin.deploy.ks.SaveOrUpdateKickStartPanel.filename.duplicate");
							}
						} else {
							// On edit, the check runs only when the name really changes. For
							// example, "web01" to "WEB01" skips it, while a new name fails if its
							// .cfg already exists.
							if(!inputName.equalsIgnoreCase(oldFileName)){
								boolean exist = new File(DEPLOY_AF_FOLDER + "/" + mKickStartBean.getOs() + "/"+ inputName + ".cfg").exists();
								if (exist) {
									error(kickStartNameField, "admin.deploy.ks.SaveOrUpdateKickStartPanel.filename.exist");
								}
							}
						}
					}
					
				}

				@Override
				public FormComponent<?>[] getDependentFormComponents() {
					return null;
				}
			});

		}
	}

	// Starts with OS "RHEL-Server-6" and empty content. It then takes the first supported OS that
	// has a template and loads its first template. A read failure is printed and the loop tries
	// the next OS; the OS and template already set stay unless a later OS succeeds.
	private KickStartBean newKickStartBean() {

		KickStartBean bean = new KickStartBean();
		bean.setOs("RHEL-Server-6");
		bean.setKsContent("");
		List<String> list = AnswerFileScanner.getSupportedOSes(DEPLOY_AF_FOLDER);
		for (String osSubtypeName : list) {
			List<File> files = AnswerFileScanner.getAnswerFilesWithPattern(DEPLOY_AF_FOLDER, osSubtypeName, TEMPLATE_PATTERN);
			if (files.size() <= 0) {
				continue;
			}

			File af = files.get(0);
			try {
				bean.setOs(osSubtypeName);
				bean.setTemplate(af.getName());
				bean.setKsContent(FileUtil.getContent(af));
				break;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return bean;
	}



	// Builds the dialog buttons in order: "Load Default KS" (template mode only), submit, then
	// close. Each onError re-renders the feedback panel.
	@Override
	public List<IDialogNamedCallback> createButtonEvent() {
		List<IDialogNamedCallback> list = new ArrayList<IDialogNamedCallback>();
		if (mIsTemplate) {
			list.add(new IDialogFormCallback() {
				private static final long serialVersionUID = 1L;

				@Override
				public void onEvent(AjaxRequestTarget aTarget) {
					// This handler writes nothing itself; it only refreshes the master panel and
					// closes the dialog.
					aTarget.add(mLayout.getMasterPanel());
					mcSelfDialog.close(aTarget);
				}

				@Override
				public void onError(AjaxRequestTarget aTarget) {
					aTarget.add(mcFeedback);
				}

				@Override
				public String getButtonName() {
					return "Load Default KS";
				}

			});
		}
		list.add(new IDialogFormCallback() {
			private static final long serialVersionUID = 1L;

			@Override
			public void onEvent(AjaxRequestTarget aTarget) {
				aTarget.add(mcFeedback);

				// After form processing, the bean holds the submitted values.
				KickStartBean bean = mcForm.getModelObject();

				// The validator is looked up from the OS type parsed from the bean's OS name;
				// types without one save directly.
				IAnswerFileValidator afv = OSTypeEnum.parseType(bean.getOs()).getAnswerFileValidator();
				if (afv != null) {
					ExecResultCollector col = new ExecResultCollector();

					logger.debug("os = {}", bean.getOs());
					logger.debug("Validator = {}", afv.getClass().getName());

					afv.validate(bean.getKsContent(), col);

					// Validation only happens for OS types that provide a validator
					if (col.getFailCount() > 0) {
						// Open the dump message
						openDumpAFValidatorResult(bean, "AFValidator.title", col, aTarget);
					} else {// Just save answerFile
						saveOrUpdateKs(bean, aTarget);
					}
				} else {// Just save answerFile
					saveOrUpdateKs(bean, aTarget);
				}

			}
			// Reconfigures the shared error dialog on each call: a panel listing the collector's
			// results, a fixed 650x350 size and modal display. Save writes the file anyway, and
			// Cancel restores the original content on edits.
			private void openDumpAFValidatorResult(final KickStartBean aBean,     
					String aTitle, IExecResultCollector aCollector, AjaxRequestTarget aTarget) {
				String aOSKeyName = aBean.getOs();
				DumpAFValidatorResultPanel panel = new DumpAFValidatorResultPanel(mErrorResultDialog.getContentId(), aOSKeyName, aCollector);
				mErrorResultDialog.setContent(panel);
				mErrorResultDialog.setResizable(false);
				mErrorResultDialog.setTitle(getLocalizer().getString(aTitle, null, aTitle));
				mErrorResultDialog.setWidth(650);
				mErrorResultDialog.setHeight(350);
				mErrorResultDialog.addButton("button.save", new IDialogButtonAutoCloseCallback(){

					private static final long serialVersionUID = 1L;

					@Override
					public void onEvent(AjaxRequestTarget aTarget) {
						// Saving from here also closes this panel's own dialog, through
						// saveOrUpdateKs.
						saveOrUpdateKs(aBean, aTarget);
						
					}

					@Override
					public String getButtonName() {
						return "button.save";
					}});
				
				mErrorResultDialog.addButton("button.cancel", new IDialogButtonAutoCloseCallback(){
					private static final long serialVersionUID = 1L;

					@Override
					public void onEvent(AjaxRequestTarget aTarget) {
						// New files have no original, so their typed content stays in the form.
						if(originalKSBean != null){
							mcForm.getModelObject().setKsContent(originalKSBean.getKsContent());
						}
					}
					@Override
					public String getButtonName() {
						return "button.cancel";
					}
				});
				mErrorResultDialog.setModal(true);
				mErrorResultDialog.open(aTarget);
			}

			@Override
			public void onError(AjaxRequestTarget aTarget) {
				aTarget.add(mcFeedback);
			}

			@Override
			public String getButtonName() {
				return "button.submit";
			}

		});

		// The shared close button is always added last.
		list.add(Dialog.IDialogNamedCallback.CLOSE_BUTTON);
		return list;
	}

	public Form<?> getForm() {
		return mcForm;
	}

	// Strips ".cfg" from each file name in the OS folder and compares case-insensitively. For
	// example, "web01.cfg" against "WEB01" returns true.
	private boolean checkDuplicateFileName(String os, String fileName) {
		List<File> list = AnswerFileScanner.getAnswerFiles(DEPLOY_AF_FOLDER, OSTypeEnum.parseSubtype(os));
		for (File file : list) {
			if (file.getName().substring(0, file.getName().lastIndexOf(".cfg")).equalsIgnoreCase(fileName)) {
				return true;
			}
		}
		return false;
	}

	private void saveOrUpdateKs(KickStartBean bean, AjaxRequestTarget aTarget) {
		try {
			// A null date selects creating a new file; otherwise the existing file is replaced.
			saveOrUpdateKs(bean, bean.getDate() == null);
		} catch (Exception e) {
			logger.error("", e);
			// The failure is shown through the layout, but the dialog still closes below.
			mLayout.openDumpMessage(e.getMessage(), aTarget);
		}

		aTarget.add(mLayout.getMasterPanel());
		mcSelfDialog.close(aTarget);;
	}

	// On update the new content is written to a .tmp file first; only then is the old file deleted
	// and the .tmp file renamed, so a failed write keeps the old file. With an unchanged name, the
	// same path is rewritten. The OS cannot change while editing, so both paths share the same
	// folder.
	private void saveOrUpdateKs(KickStartBean bean, boolean isNew) {
		String ksFile = DEPLOY_AF_FOLDER + "/" + bean.getOs() + "/" + bean.getKsName();
		String oldKsFile = DEPLOY_AF_FOLDER + "/" + bean.getOs() + "/" + oldFileName;
		try {
			if (isNew) {
				// A new file is written directly as <name>.cfg.
				FileUtil.create(bean.getKsContent(), ksFile + ".cfg");
			} else {
				FileUtil.create(bean.getKsContent(), ksFile + ".tmp");
				FileUtil.delete(oldKsFile + ".cfg");
				Files.move(Paths.get(ksFile + ".tmp"), Paths.get(ksFile + ".cfg"), StandardCopyOption.REPLACE_EXISTING);
			}
		} catch (IOException e) {
			logger.error("", e);
			// Wrapped unchecked so the Ajax overload can catch it and show the message.
			throw new RuntimeException(e.getMessage());
		}
	}

}
