/*
 * An Ajax submit button that, after a valid submit, calls a named method on a SystemEventsPanel by
 * reflection, passing the request target. If the call succeeds, the form is re-rendered. If
 * validation fails, the feedback panel is re-rendered instead. Reflection failures are caught and
 * logged as their message only.
 */
package com.velvera.ssm.server.web.admin.log.component;

import com.velvera.ssm.server.web.admin.log.SystemEventsPanel;
import com.velvera.ssm.server.web.behavior.NewButtonStyle;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.apache.wicket.Component;
import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.ajax.markup.html.form.AjaxButton;
import org.apache.wicket.behavior.Behavior;
import org.apache.wicket.markup.html.form.Form;
import org.apache.wicket.markup.html.panel.FeedbackPanel;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SystemEventsQueryFormButton extends AjaxButton {
    SystemEventsPanel methodObject = null;
    String methodName = null;
    FeedbackPanel feedbackPanel = null;

    private static final Logger logger = LoggerFactory.getLogger(SystemEventsQueryFormButton.class);

    public SystemEventsQueryFormButton(String id, SystemEventsPanel methodObject,
            String methodName, Form<?> form,
            FeedbackPanel feedbackPanel) {
        super(id, (Form<?>) form);
        this.methodObject = methodObject;
        this.methodName = methodName;
        this.feedbackPanel = feedbackPanel;
    }

    @Override
    protected void onSubmit(AjaxRequestTarget target) {
        Exception exception = null;
        try {
            // getDeclaredMethod finds only methods declared on the panel's runtime class itself
            // that take exactly one AjaxRequestTarget, not inherited ones. setAccessible lets a
            // private method be called.
            Method executeMethod = methodObject.getClass().getDeclaredMethod(methodName, AjaxRequestTarget.class);
            executeMethod.setAccessible(true);
            executeMethod.invoke(methodObject, target);
            // Runs only when the invoked method returned normally, so after a failure the form is
            // not re-rendered.
            target.add(getForm());
        } catch (NoSuchMethodException e) {
            exception = e;
        } catch (InvocationTargetException e) {
            exception = e;
        } catch (IllegalArgumentException e) {
            exception = e;
        } catch (IllegalAccessException e) {
            exception = e;
        } finally {
            // Only the exception message is logged, without the stack trace, and the error does
            // not reach the browser.
            if (exception != null) {
                logger.error(exception.getMessage());
            }
        }
    }

    @Override
    protected void onBeforeRender() {
        // Runs before every render, ahead of the superclass step, which Wicket requires overrides
        // to call.
        add(new NewButtonStyle());
        super.onBeforeRender();
    }

    @Override
    protected void onError(AjaxRequestTarget aTarget) {
        aTarget.add(feedbackPanel);
    }

}
