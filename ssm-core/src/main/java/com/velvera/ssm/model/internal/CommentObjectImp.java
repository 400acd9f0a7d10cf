/*
 * Model object that holds one comment line in its own field, not in the config. Two of its
 * constructors pass a null context, so no macro map is involved. Default content is set during
 * superclass construction. shallowCopy always throws, and updateConfigStrings does nothing, so
 * content set here is never written back into the config.
 */
package com.velvera.ssm.model.internal;

import com.velvera.ssm.config.ICommentConfig;
import com.velvera.ssm.config.internal.CommentConfigImp;
import com.velvera.ssm.exception.InternalErrorException;
import com.velvera.ssm.model.ICommentObject;
import com.velvera.ssm.model.IModelContext;

public class CommentObjectImp extends RootObjectImp implements ICommentObject {

	private static final long serialVersionUID = 1L;

	private String mLine;

	public CommentObjectImp(ICommentConfig aConfig) {
		super(aConfig, null);
	}

	public CommentObjectImp()
	{
		super(new CommentConfigImp(), null);
	}

	public CommentObjectImp(ICommentConfig aConfig, IModelContext aContext) {
		super(aConfig, aContext);
	}

	@Override
	protected void setDefaultValue() {
		// Runs inside the superclass constructor. Because mLine has no field initializer, the
		// value set here is not reset once this class's own initialization runs. A config with
		// null content yields "" rather than null.
		if (null == getConfig().getContent())
			setContent("");
	}

	@Override
	public ICommentObject shallowCopy() {
		throw new InternalErrorException("Not supported when shallowCopying an instance of ICommentObject ");
	}

	@Override
	public ICommentConfig getConfig() {
		return (ICommentConfig) super.getConfig();
	}

	@Override
	public void updateConfigStrings() {
	}

	@Override
	public void setContent(String aLine) {
		mLine = aLine;
	}

	@Override
	public String getContent() {
		return mLine;
	}

	@Override
	public String getTypeName() {
		return ICommentObject.class.getName();
	}

}
