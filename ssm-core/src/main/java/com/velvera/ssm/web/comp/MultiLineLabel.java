/*
 * Wicket label that passes the model's string form through StringUtil.toMultilineMarkup and writes
 * the result as its tag body.
 */
package com.velvera.ssm.web.comp;

import com.velvera.ssm.common.StringUtil;

import org.apache.wicket.markup.ComponentTag;
import org.apache.wicket.markup.MarkupStream;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.Model;

public class MultiLineLabel extends org.apache.wicket.markup.html.basic.MultiLineLabel
{
	private static final long serialVersionUID = 1L;

	public MultiLineLabel(String id)
	{
		super(id);
	}

	public MultiLineLabel(String id, String content)
	{
		// Wraps the plain string in a raw Model so the model-based constructor handles it.
		this(id, new Model(content));
	}

	public MultiLineLabel(String id, IModel<?> model)
	{
		super(id,model);
	}

	@Override
	public void onComponentTagBody( final MarkupStream markupStream, final ComponentTag openTag)
	{
		// Replaces the parent's own body rendering with the output of toMultilineMarkup.
		replaceComponentTagBody(markupStream, openTag, StringUtil.toMultilineMarkup(getDefaultModelObjectAsString()));
	}
}
