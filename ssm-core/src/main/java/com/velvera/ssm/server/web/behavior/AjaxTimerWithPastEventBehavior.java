/*
 * Extends Wicket's Ajax timer with an end event. Each tick calls onTimerEvent. On the tick where
 * the timer is found stopped, it schedules one more request, one update interval later, through a
 * second Ajax behavior attached to the same component, and that request calls onTimerEnd.
 */
package com.velvera.ssm.server.web.behavior;

import org.apache.wicket.ajax.AbstractAjaxTimerBehavior;
import org.apache.wicket.ajax.AbstractDefaultAjaxBehavior;
import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.behavior.Behavior;
import org.apache.wicket.markup.head.OnLoadHeaderItem;
import org.apache.wicket.util.time.Duration;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/*
 *  本 Behavior 多做一件事是，在 timer stop 的那一次 ， 我們會去呼叫 setTimeout method ，目的是可以在 函式中呼叫  onTimerEnd
 * 
 */

public abstract class AjaxTimerWithPastEventBehavior
    extends AbstractAjaxTimerBehavior
{
    private static final long serialVersionUID = 1L;
    private static Logger logger = LoggerFactory.getLogger(AjaxTimerWithPastEventBehavior.class);
    private AbstractDefaultAjaxBehavior mPastEventBehavior;
    
    public AjaxTimerWithPastEventBehavior(Duration aUpdateInterval)
    {
        super(aUpdateInterval);
    }
    
    @Override
    protected void onBind()
    {
        super.onBind();
        // Created at bind time because it must be added to the host component, which is only known
        // once the behavior is bound.
        mPastEventBehavior = new AbstractDefaultAjaxBehavior()
        {
            private static final long serialVersionUID = 1L;

            @Override
            protected void respond(AjaxRequestTarget aTarget)
            {
                logger.debug("On Timer End..................");
                AjaxTimerWithPastEventBehavior.this.onTimerEnd(aTarget);
            }
        };
        getComponent().add(new Behavior[]{mPastEventBehavior});
    }
    
    @Override
    protected final void onTimer(AjaxRequestTarget aTarget)
    {
        // The subclass runs first, so a stop() issued inside onTimerEvent is seen by isStopped
        // below in the same tick.
        onTimerEvent(aTarget);
        
        boolean isStop = isStopped();
        if(isStop)
        {
            // Example: with a 2-second interval this renders setTimeout('<callback>',2000), so the
            // end request fires one interval after the last tick.
            aTarget.getHeaderResponse().render(OnLoadHeaderItem.forScript("setTimeout('" + mPastEventBehavior.getCallbackScript() + "'," + (getUpdateInterval().getMilliseconds() * 1) + ");" ) );
        }
    }
    
    protected abstract void onTimerEvent(AjaxRequestTarget aTarget);
    
    protected abstract void onTimerEnd(AjaxRequestTarget aTarget);
}
