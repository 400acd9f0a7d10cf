/*
 * Shows the log4j.properties file under Consts.SD5_PATH/config in an in-place editable text area
 * inside a dialog, and writes the edited text back to that file. The panel is its own compound
 * model, so the "text" component reads through getText, which reloads the file on every read, and
 * saves through setText, which replaces the whole file.
 */
package com.velvera.ssm.agent.web.debug;

import com.velvera.ssm.agent.web.Dialog;
import com.velvera.ssm.common.Cleaner;
import com.velvera.ssm.common.Consts;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;

import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.ajax.markup.html.AjaxLink;
import org.apache.wicket.authroles.authorization.strategies.role.annotations.AuthorizeInstantiation;
import org.apache.wicket.extensions.ajax.markup.html.AjaxEditableMultiLineLabel;
import org.apache.wicket.markup.html.panel.Panel;
import org.apache.wicket.model.CompoundPropertyModel;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@AuthorizeInstantiation({"ADMIN", "USER"})
public class Log4jPanel extends Panel {
	private static final long serialVersionUID = 1L;
    private static Logger logger = LoggerFactory.getLogger(Log4jPanel.class);
    private static String log4jPath = Consts.SD5_PATH + File.separator + "config" + File.separator + "log4j.properties";
    private String text = "";

	public Log4jPanel(final String id, final Dialog modal) {
		super(id);
		
		logger.debug("log4j Path={}", log4jPath);
		
		// With the panel as model object, the component id "text" binds to the getText/setText
		// property pair.
		setDefaultModel(new CompoundPropertyModel<Log4jPanel>(this));
		AjaxEditableMultiLineLabel<String> log4jText = new AjaxEditableMultiLineLabel<String>("text") {
			private static final long serialVersionUID = 1L;

			// Hides the label, shows the editor and moves focus into it, so a click switches
			// straight into editing.
			public void onEdit(final AjaxRequestTarget target) {
				super.getLabel().setVisible(false);
				super.getEditor().setVisible(true);
				target.add(this);
				target.focusComponent(super.getEditor());
			}
		};
		log4jText.setRows(70);
		log4jText.setCols(100);
		
		AjaxLink<Void> closeLink = new AjaxLink<Void>("close") {
			private static final long serialVersionUID = 1L;

			public void onClick(AjaxRequestTarget target) {
				modal.close(target);
			}
		};

		add(log4jText);
		add(closeLink);
	}
	
	public String getText() {

		StringBuffer sb = new StringBuffer();
		File f = new File(log4jPath);
		// A missing file is shown as empty text, not as an error.
		if (!f.exists()) {
			// Nothing to lose: saving the edit creates the file.
			text = "";
			return text;
		}
		BufferedReader br = null;
		try {
			br = new BufferedReader(new FileReader(f));
			String line = "";
			while ((line = br.readLine()) != null) {
				sb.append(line);
				// Every line is rejoined with "\r\n" whatever its original ending, so a save
				// writes line endings that way.
				sb.append("\r\n");
			}
			br.close();
			
		} catch (Exception e) {
			logger.error("Cannot read log4j config " + log4jPath, e);
			// Read failures are logged and rethrown unchecked, so the request fails rather than
			// showing an empty editor.
			throw new IllegalStateException("Cannot read log4j config " + log4jPath, e);
		}
		finally {
			Cleaner.close(br);
		}
		
		text = sb.toString();
		return text;
		
	}
	
	public void setText(String text) {
		File f = new File(log4jPath);
		BufferedWriter bw = null;
		try {
			// FileWriter truncates, so afterwards the file holds exactly the submitted text.
			bw = new BufferedWriter(new FileWriter(f));
			bw.write(text);
			bw.close();
		} catch (Exception e) {
			logger.error("Cannot write log4j config " + log4jPath, e);
			throw new IllegalStateException("Cannot write log4j config " + log4jPath, e);
		}
		finally {
			Cleaner.close(bw);
		}
		
		this.text = text;			
	}
	
}
