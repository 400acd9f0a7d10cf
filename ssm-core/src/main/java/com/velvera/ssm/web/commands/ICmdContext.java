/*
 * Gives a web command its surroundings: the targets it acts on (through Supplier.get), the dialog
 * and layout it shows results in, and optional extras. The optional getters return null unless an
 * implementation overrides them, so a command that needs one of them depends on the caller
 * supplying it. getTypeCmdTitle builds localized titles from resource keys.
 */
package com.velvera.ssm.web.commands;

import com.velvera.ssm.dao.IDaoFactory;
import com.velvera.ssm.server.web.ILayoutPage;
import com.velvera.ssm.server.web.comp.Dialog;

import java.io.Serializable;
import java.util.Collection;
import java.util.function.Supplier;

import org.apache.wicket.model.StringResourceModel;
import org.apache.wicket.protocol.http.request.WebClientInfo;
import org.springframework.web.context.ConfigurableWebApplicationContext;

/**
 * An object with methods for getting the environment of running command set by the caller.
 *
 */
public interface ICmdContext<T> extends Supplier<Collection<T>>, Serializable {

	Dialog getDialog();

	ILayoutPage getLayout();

	/*
	 * Optional
	 */
	default ConfigurableWebApplicationContext getApplicationContext() {
		// Null by default; callers must override before relying on it.
		return null;
	};

	/*
	 * Optional
	 */
	default WebClientInfo getClientInfo() {
		return null;
	}

	/*
	 * Optional
	 */
	default IDaoFactory getDaoFactory() {
		return null;
	}

	/*
	 * Optional
	 */
	default String getTypeCmdTitle(String aResKey, String aGroupName, String aCmdName) {
		// The group name and the command name (with spaces removed) are looked up as resource
		// keys, each falling back to its raw text; for "Update BIOS" the key is "UpdateBIOS" and
		// the fallback is "Update BIOS".
		@SuppressWarnings("unchecked")
		String groupTitle = new StringResourceModel(aGroupName).setDefaultValue(aGroupName).getString();
		@SuppressWarnings("unchecked")
		String cmdTitle = new StringResourceModel(aCmdName.replaceAll(" ", "")).setDefaultValue(aCmdName).getString();

		// The two titles fill the first and second parameters of aResKey's message.
		StringResourceModel model = new StringResourceModel(aResKey).setParameters(new Object[] { groupTitle, cmdTitle });
		return model.getObject().toString();
	}
}
