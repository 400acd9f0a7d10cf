/*
 * Provides a self-updating timer behavior whose periodic Ajax calls carry an extra call listener.
 * The listener runs the page's JavaScript enableLoading() after each call is sent and
 * disableLoading() once it completes, so both functions must exist on the page.
 */
package com.velvera.ssm.web.behavior;

import org.apache.wicket.Component;
import org.apache.wicket.ajax.AjaxSelfUpdatingTimerBehavior;
import org.apache.wicket.ajax.attributes.AjaxCallListener;
import org.apache.wicket.ajax.attributes.AjaxRequestAttributes;
import org.apache.wicket.util.time.Duration;

public class NoLoadingSelfUpdateBehavior extends AjaxSelfUpdatingTimerBehavior {

    private static final long serialVersionUID = 1L;

    public NoLoadingSelfUpdateBehavior(final Duration aUpdateInterval) {
        super(aUpdateInterval);
    }

    @Override
    protected void updateAjaxAttributes(AjaxRequestAttributes aAttributes) {
        // Runs first so the base timer attributes are in place before the listener is appended.
        super.updateAjaxAttributes(aAttributes);
        AjaxCallListener myAjaxCallListener = new AjaxCallListener()
        {
            private static final long serialVersionUID = 1L;

            @Override
            public CharSequence getAfterHandler(Component aComponent)
            {
                return "enableLoading();";
            }
            @Override
            public CharSequence getCompleteHandler(Component aComponent)
            {
                return "disableLoading();";
            }
        };
        // Adds a new listener on each invocation of this method.
        aAttributes.getAjaxCallListeners().add(myAjaxCallListener);
    }
}
