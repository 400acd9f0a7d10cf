package com.velvera.ssm.server.web.behavior;

import org.apache.wicket.Component;
import org.apache.wicket.behavior.Behavior;
import org.apache.wicket.markup.head.IHeaderResponse;
import org.apache.wicket.markup.head.OnLoadHeaderItem;
import org.apache.wicket.request.cycle.RequestCycle;
import org.apache.wicket.request.http.WebRequest;

/**
 * 
 * 在 onLoad 時執行指定的 Javascript
 * 
 * <pre>
 * AjaxFallbackLink link = new AjaxFallbackLink("link")
 * {
 * 	public void onClick(AjaxRequestTarget target)
 * 	{
 * 	}
 * };
 * link.add(new AjaxAfterLoadingScriptAppender("funname", false)
 * {
 * 	protected String getScript()
 * 	{
 * 		return "alert('loading done');";
 * 	}
 * });
 * </pre>
 * 
 *
 */
public class AjaxAfterLoadingScriptAppender extends Behavior {
	private static final long serialVersionUID = 1L;

	private boolean mOnlyAjax = true;
	private String mScript;

	public AjaxAfterLoadingScriptAppender(String aScript) {
		this(aScript, true);
	}
	
	/**
	 * 
	 * @param aScript
	 *            Javascript code
	 * @param aOnlyAjax
	 *            是否只有在 AJAX 才 render , true 的情況下，一開始這個 javascript 並不會被 render
	 */
	public AjaxAfterLoadingScriptAppender(String aScript, boolean aOnlyAjax) {
		this.mScript = aScript;
		this.mOnlyAjax = aOnlyAjax;
	}

	/**
	 * Runs on every render; the flag decides whether full page renders get the script.
	 */
	@Override
	public void renderHead(Component component, IHeaderResponse aResponse) {
		WebRequest request = (WebRequest)RequestCycle.get().getRequest();
		// With the default true, a full page load renders nothing; only AJAX re-renders add the
		// script.
		if ( mOnlyAjax == true && !request.isAjax() ) {
			return;
		}
	
		aResponse.render(OnLoadHeaderItem.forScript(getScript()));
	}

	/**
	 * Subclasses may override this instead of passing a script; the return value is what renders.
	 */
	protected String getScript() {
		return mScript;
	}

}
