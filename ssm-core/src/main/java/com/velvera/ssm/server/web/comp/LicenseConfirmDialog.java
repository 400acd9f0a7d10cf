/*
 * Shows a license text in a text area under a localized title, with cancel and accept buttons that
 * each call a method chosen by name on a caller-supplied object and then close the dialog. The
 * text is passed in directly or read from a file, and a fixed message replaces it when the file
 * can't be read. Callers register the two actions with setOkAction and setCancelAction. The button
 * callbacks read these fields only when clicked, so actions can be registered after construction,
 * and an unregistered action just closes the dialog.
 */
package com.velvera.ssm.server.web.comp;

import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.web.comp.LoadableDetachableLabel;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

import org.apache.wicket.Component;
import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.markup.html.form.TextArea;
import org.apache.wicket.model.Model;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LicenseConfirmDialog extends Dialog {

	private static final long serialVersionUID = -8088175612416424729L;
	private final static Logger logger = LoggerFactory.getLogger(LicenseConfirmDialog.class);
	
	/**
	 * Method name and target for the accept button; both must be non-null for any call to happen.
	 */
	String okMethodName = null ;
	Object okObject = null ;
	/**
	 * Same pair for the cancel button.
	 */
	String cancelMethodName = null;
	Object cancelObject = null ;
	/**
	 * Creates a new {@link Dialog}.
	 * 
	 * @param aId
	 *            component id
	 * @param aResourceKeyTitle
	 *            dialog title's resource key
	 * @param aResourceKeyOperation
	 *            dialog operation's resource key
	 * @param parent
	 *            component used to resolve the title resource
	 * @param aLicenseContent
	 *            license text to show
	 */
	public LicenseConfirmDialog(String aId, String aResourceKeyTitle, String aResourceKeyOperation, Component parent, String aLicenseContent) {
		super(aId);
		addButton("button.cancel", new IDialogEventCallback() {
			private static final long serialVersionUID = -1197117657733793591L;
			@Override
			public void onEvent(AjaxRequestTarget aTarget) {
				// The action runs before close, and invokeAction swallows reflection failures, so
				// the dialog still closes when the call fails.
				invokeAction(cancelObject,cancelMethodName, new Object[] {aTarget});
				close(aTarget);
			}
		});
		addButton("button.accept", new IDialogEventCallback() {
			private static final long serialVersionUID = 4884294732805999644L;
			@Override
			public void onEvent(AjaxRequestTarget aTarget) {
				invokeAction(okObject,okMethodName, new Object[] {aTarget});
				close(aTarget);
			}
		});
		// Fixed size, 500 wide by 300 high.
		setHeight(300);
		setWidth(500);
		add(new LoadableDetachableLabel("license-approvement-title", aResourceKeyTitle, parent));
		add(new TextArea<String>("license-approvement-context", Model.of(aLicenseContent)));
	}
	
	/**
	 * Creates a new {@link Dialog}.
	 * 
	 * @param aId
	 *            component id
	 * @param aResourceKeyTitle
	 *            dialog title's resource key
	 * @param aResourceKeyOperation
	 *            dialog operation's resource key
	 * @param parent
	 *            component used to resolve the title resource
	 * @param aLicenseFile
	 *            file holding the license text
	 */
	public LicenseConfirmDialog(String aId, String aResourceKeyTitle, String aResourceKeyOperation,
			Component parent, File aLicenseFile) {
		this(aId, aResourceKeyTitle, aResourceKeyOperation, parent, getLicenseFileContent(aLicenseFile));
	}
	
	/**
	 * Static so it can run inside the this(...) call before the instance exists. On IOException it
	 * logs and returns a placeholder text, so the dialog still opens.
	 */
	private static String getLicenseFileContent(File aFile) {
		try {
			return FileUtil.getContent(aFile);
		} catch (IOException e) {
			logger.error("Can't load license file.", e);
		}
		return "License file is missing.";
	}
	
	/**
	 * Does nothing when either the name or the target is null; reflection errors are logged and
	 * not rethrown.
	 */
	private void invokeAction(Object object, String methodName, Object[] args) {
		Method method;
		try {
			if(methodName != null && object != null)	{
				method = getMethod(object, methodName, args);
				method.invoke(object, args);
			}
		} catch (IllegalArgumentException e) {
			logger.error(e.getMessage());
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			logger.error(e.getMessage());
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			logger.error(e.getMessage());
			e.printStackTrace();
		}
	}
	
	/**
	 * Uses the runtime classes of the arguments with getDeclaredMethod, so it finds only a method
	 * declared on the callee's own class whose parameter types equal those classes exactly.
	 * setAccessible allows private handlers to be called. On lookup failure it logs and returns
	 * null.
	 */
	private Method getMethod(Object callee, String methodName, Object[] args) {
		Method method = null;
		ArrayList<Class<?>> classArray = new ArrayList<Class<?>>();

		for(Object arg: args)	{
			classArray.add(arg.getClass());
		}
		try {
			method = callee.getClass().getDeclaredMethod(methodName, (Class<?>[])classArray.toArray(new Class[classArray.size()]));
			method.setAccessible(true);
		} catch (SecurityException e) {
			logger.error(e.getMessage());
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			logger.error(e.getMessage());
			e.printStackTrace();
		}
		return method;
	}
	
	public void setOkAction(Object callee, String methodName) { okObject = callee;  okMethodName = methodName;	}
	public void setCancelAction(Object callee, String methodName) { cancelObject = callee; cancelMethodName = methodName; }
	
}
