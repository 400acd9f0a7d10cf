/*
 * Builds JavaScript that opens a page in a new browser window and appends it to an Ajax response.
 * The setters store optional values and return this for chaining; open turns them into one script.
 * Without form parameters the window loads the page URL directly; with them it posts a hidden form
 * into a window named "formresult".
 */
package com.velvera.ssm.web.commands;

import org.apache.wicket.Page;
import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.request.cycle.RequestCycle;
import org.apache.wicket.request.mapper.parameter.PageParameters;

/**
 * Open a page in new window.<br>
 * <b>Example</b><br>
 * <code>OpenWindow.create(<i>Page.class</i>).width(<i>width</i>).height(<i>height</i>).open(aTarget);</code>
 *
 */
public class OpenWindow {
	/**
	 * Boxed so that null means the feature is left out of the window.open feature string.
	 */
	private Integer width, height, top, left;
	private Class<? extends Page> pageClass;
	private PageParameters param;
	private PageParameters formParam;

	private OpenWindow(Class<? extends Page> aPageClass) {
		pageClass = aPageClass;
	}

	public OpenWindow width(int aWidth) {
		width = aWidth;
		return this;
	}

	public OpenWindow height(int aHeight) {
		height = aHeight;
		return this;
	}
	
	public OpenWindow top(int aTop) {
		top = aTop;
		return this;
	}

	public OpenWindow left(int aLeft) {
		left = aLeft;
		return this;
	}
	
	public OpenWindow pageClass(Class<? extends Page> aPageClass) {
		pageClass = aPageClass;
		return this;
	}

	public OpenWindow queryStringParam(PageParameters aQueryStringParam) {
		param = aQueryStringParam;
		return this;
	}

	public OpenWindow formParam(PageParameters aFormParam) {
		formParam = aFormParam;
		return this;
	}

	public OpenWindow open(AjaxRequestTarget aTarget) {
		// Query parameters go into the URL; form parameters are sent only in the POST body.
		CharSequence url = RequestCycle.get().urlFor(pageClass, param);
		StringBuffer sb = new StringBuffer();
		String target = "formresult";
		// The form is built with jQuery's $ and added to the body before the window is opened, so
		// it can be submitted afterwards.
		if (hasFormParam()) {
			sb.append("var form = $('<form></form>');");
			sb.append("form.attr(\"method\", \"post\");");
			sb.append("form.attr(\"action\", \"" + url + "\");");
			sb.append("form.attr(\"target\", \"" + target + "\");");
			formParam.getNamedKeys().forEach(key -> {
				sb.append("var field = $('<input></input>');");
				sb.append("field.attr(\"type\", \"hidden\");");
				sb.append("field.attr(\"name\", \"" + escapeJsString(key) + "\");");
				sb.append("field.attr(\"value\", \"" + escapeJsString(formParam.get(key).toString()) + "\");");
				sb.append("form.append(field);");
			});
			sb.append("$(document.body).append(form);");
		}
		// Example without form parameters, with width 800 and height 600: var w =
		// window.open('<url>','',
		// 'scrollbars=yes,location=no,menuBar=no,resizable=yes,status=no,toolbar=no,width=800,height=600');
		sb.append("var w = window.open('");
		if (hasFormParam()) {
			// In the form case the window first shows Loading.html under the form's target name,
			// so the later submit loads the page into that same window.
			sb.append("Loading.html");
		} else {
			sb.append(url);
		}
		sb.append("',");
		if (hasFormParam()) {
			sb.append("'" + target + "'");
		} else {
			sb.append("''");
		}
		sb.append(", 'scrollbars=yes,location=no,menuBar=no,resizable=yes,status=no,toolbar=no");
		if (width != null) {
			sb.append(",width=").append(width);
		}
		if (height != null) {
			sb.append(",height=").append(height);
		}
		if (top != null) {
			sb.append(",top=").append(top);
		}
		if (left != null) {
			sb.append(",left=").append(left);
		}
		sb.append("'); ");
		// The submit must come after window.open so that the named target window already exists
		// with the requested features.
		if (hasFormParam()) {
			sb.append("form.submit();");
		}
		aTarget.appendJavaScript(sb.toString());
		return this;
	}
	
	private boolean hasFormParam() {
		// A null or empty parameter set selects the plain GET path.
		return formParam != null && !formParam.isEmpty();
	}

	// Escapes a value for use inside a quoted JavaScript string literal.
	private static String escapeJsString(Object aValue) {
		// Backslashes are doubled first so the backslashes added by the later replacements are not
		// doubled again; for example a"b becomes a\"b, and a line break becomes \n.
		return String.valueOf(aValue).replace("\\", "\\\\").replace("\"", "\\\"").replace("'", "\\'")
				.replace("\r", "\\r").replace("\n", "\\n").replace("<", "\\x3C");
	}

	public static OpenWindow create(Class<? extends Page> aPageClass) {
		return new OpenWindow(aPageClass);
	}
}
