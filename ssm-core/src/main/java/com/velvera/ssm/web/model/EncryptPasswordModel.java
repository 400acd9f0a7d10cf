/*
 * Keeps a password in its plain form but hands it out only through EncryptorUtil.encode, and on
 * write accepts either that encoded form back or a new value.
 */
package com.velvera.ssm.web.model;

import com.velvera.ssm.common.EncryptorUtil;

import org.apache.wicket.model.IModel;
import org.apache.wicket.model.Model;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EncryptPasswordModel extends Model<String> {
	private static final long serialVersionUID = 1L;
	private static Logger logger = LoggerFactory.getLogger(EncryptPasswordModel.class);

	public EncryptPasswordModel(final String aPassword) {
		super(aPassword);
	}
	
	public EncryptPasswordModel(final IModel<String> aPasswordModel) {
		// Copies the wrapped model's value once; later changes to that model are not seen.
		super(aPasswordModel.getObject());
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
			// A null stored password never matches, so the input is then stored as given.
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
}
