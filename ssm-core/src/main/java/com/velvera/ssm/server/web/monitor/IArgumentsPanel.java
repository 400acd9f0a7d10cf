/*
 * Contract for argument panels: a hook called after form submission, and access to the collected
 * argument map.
 */
package com.velvera.ssm.server.web.monitor;

import java.util.Map;

import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.markup.html.form.Form;

public interface IArgumentsPanel {
    void onSubmitAfter(AjaxRequestTarget aTarget, final Form<?> aForm);
    Map<Object, Object> getArgsData();
}
