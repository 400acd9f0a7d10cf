/*
 * Same encode-on-read and restore-on-write rules as EncryptPasswordModel, applied to the property
 * of modelObject named by the expression uniqueID.
 */
package com.velvera.ssm.web.model;

import com.velvera.ssm.common.EncryptorUtil;

import org.apache.wicket.model.PropertyModel;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EncryptPasswordPropertyModel extends PropertyModel<String> {
	private static final long serialVersionUID = 1L;
	private final static Logger logger = LoggerFactory.getLogger(EncryptPasswordPropertyModel.class);

	public EncryptPasswordPropertyModel(final Object modelObject, final String uniqueID) {
		super(modelObject, uniqueID);
	}
	
	@Override
	public String getObject() {
		return EncryptorUtil.encode(super.getObject());
	}

	@Override
	public void setObject(final String aPassword) {
		boolean isBase4 = EncryptorUtil.isBase64EncodedString(aPassword);
		logger.debug("isBase4={}", isBase4);
		if(isBase4) {
			// an unchanged, still encoded value keeps the stored password
			String decode = EncryptorUtil.decode(aPassword);
			// Only a decode that exactly equals the current property value restores it; any other
			// string is written verbatim, even one that passed the encoding check.
			if(decode.equals(super.getObject())) {
				super.setObject(decode);
			}
			else {
				super.setObject(aPassword);
			}
		}
		else {
			super.setObject(aPassword);
		}
	}

	/**
	 * Gives the raw property value, skipping the encoding in getObject.
	 */
	public String getRealObject() {
		return super.getObject();
	}
}
