/*
 * Shows answer-file validation results by turning each result's key, an AFValidatorErrorEnum, into
 * a localized label and detail text.
 */
package com.velvera.ssm.deployos.web.af;

import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.exec.IExecResult;
import com.velvera.ssm.common.exec.IExecResultCollector;
import com.velvera.ssm.deployos.enums.AFValidatorErrorEnum;
import com.velvera.ssm.server.web.comp.DumpMultipleMessagePanel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DumpAFValidatorResultPanel extends DumpMultipleMessagePanel {
	private static final long serialVersionUID = 1L;
	private static Logger logger = LoggerFactory.getLogger(DumpAFValidatorResultPanel.class);

	private final String mI18nKey = "AFValidator.error.";

	/**
	 * Instantiates a new dump message panel.
	 *
	 * @param aId the Id
	 * @param aOSKeyName OS Key Name
	 * @param aCollector execute result collector
	 */
	public DumpAFValidatorResultPanel(String aId, String aOSKeyName, IExecResultCollector aCollector) {
		super(aId, aOSKeyName, aCollector, false);
	}

	@Override
	protected String getMsgDetail(IExecResult result) {
		// Results must carry an AFValidatorErrorEnum key for this cast. Both lookups build the key
		// from "AFValidator.error." plus the enum's getName(), the detail key adding ".detail",
		// and a missing resource gives "Unknown error".
		AFValidatorErrorEnum error = (AFValidatorErrorEnum) result.getKey();
		String detailKey = StringUtil.apendStrings(mI18nKey, error.getName(), ".detail");
		logger.debug("MsgDetail key = {}", detailKey);

		return getLocalizer().getString(detailKey, null, "Unknown error");
	}

	@Override
	protected String getMsgLabel(IExecResult result, String aMessage) {
		// The label comes only from the error key; the message passed in is not part of the
		// lookup.
		AFValidatorErrorEnum error = (AFValidatorErrorEnum) result.getKey();
		String msgLabelKey = StringUtil.apendStrings(mI18nKey, error.getName());
		logger.debug("MsgLabel key = {}", msgLabelKey);

		return getLocalizer().getString(msgLabelKey, null, "Unknown error");
	}
}
