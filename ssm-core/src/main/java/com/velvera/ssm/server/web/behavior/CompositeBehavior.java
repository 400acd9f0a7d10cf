/*
 * Forwards each Wicket behavior callback to a list of child behaviors in the order they were
 * added. Children that are AbstractAjaxBehavior are never forwarded; bind hands them to the
 * component and unbind takes them off again, so the component drives their callbacks itself. The
 * render and event callbacks also skip a plain child whose own isEnabled is false. onConfigure,
 * detach and onRemove reach every plain child.
 */
package com.velvera.ssm.server.web.behavior;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.wicket.Component;
import org.apache.wicket.behavior.AbstractAjaxBehavior;
import org.apache.wicket.behavior.Behavior;
import org.apache.wicket.event.IEvent;
import org.apache.wicket.markup.ComponentTag;
import org.apache.wicket.markup.head.IHeaderResponse;

/**
 * Several behaviors added to a component as one. The plain behaviors are driven by this one (so
 * they are active only while {@link #isEnabled(Component)} holds); Ajax behaviors need a callback
 * URL of their own, so they are added to the component itself when this behavior is bound, and
 * removed again when it is unbound.
 */
public class CompositeBehavior extends Behavior {
    private static final long serialVersionUID = 1L;

    /**
     * Insertion order is kept and nulls are never stored; bind and unbind walk this same list.
     */
    private final List<Behavior> mBehaviors = new ArrayList<>();

    public CompositeBehavior(Behavior... aBehaviors) {
        for (Behavior b : aBehaviors) {
            add(b);
        }
    }

    /** Adds a behavior; add them before this composite is added to a component. */
    public CompositeBehavior add(Behavior aBehavior) {
        if (aBehavior != null) {
            mBehaviors.add(aBehavior);
        }
        return this;
    }

    public List<Behavior> getBehaviors() {
        return Collections.unmodifiableList(mBehaviors);
    }

    /**
     * Anything that is not an AbstractAjaxBehavior is delegated; for example an AttributeModifier
     * is forwarded, while an AjaxEventBehavior goes onto the component.
     */
    private boolean isDelegated(Behavior aBehavior) {
        return !(aBehavior instanceof AbstractAjaxBehavior);
    }

    @Override
    public void bind(Component aComponent) {
        super.bind(aComponent);
        for (Behavior b : mBehaviors) {
            if (isDelegated(b)) {
                b.bind(aComponent);
            } else {
                // The Ajax child becomes a separate behavior of the component, so Wicket calls its
                // callbacks directly; the loops below skip it so that it is not called twice.
                aComponent.add(b);
            }
        }
    }

    @Override
    public void unbind(Component aComponent) {
        for (Behavior b : mBehaviors) {
            if (isDelegated(b)) {
                b.unbind(aComponent);
            } else if (aComponent.getBehaviors().contains(b)) {
                aComponent.remove(b);
            }
        }
        // super.unbind runs after the children, the reverse of bind, where super.bind runs first.
        super.unbind(aComponent);
    }

    @Override
    public void onConfigure(Component aComponent) {
        for (Behavior b : mBehaviors) {
            if (isDelegated(b)) {
                b.onConfigure(aComponent);
            }
        }
    }

    @Override
    public void beforeRender(Component aComponent) {
        for (Behavior b : mBehaviors) {
            // Each plain child's own isEnabled is checked, so a disabled child is skipped even
            // while the composite itself is enabled.
            if (isDelegated(b) && b.isEnabled(aComponent)) {
                b.beforeRender(aComponent);
            }
        }
    }

    @Override
    public void onComponentTag(Component aComponent, ComponentTag aTag) {
        for (Behavior b : mBehaviors) {
            if (isDelegated(b) && b.isEnabled(aComponent)) {
                b.onComponentTag(aComponent, aTag);
            }
        }
    }

    @Override
    public void renderHead(Component aComponent, IHeaderResponse aResponse) {
        for (Behavior b : mBehaviors) {
            if (isDelegated(b) && b.isEnabled(aComponent)) {
                b.renderHead(aComponent, aResponse);
            }
        }
    }

    @Override
    public void afterRender(Component aComponent) {
        for (Behavior b : mBehaviors) {
            if (isDelegated(b) && b.isEnabled(aComponent)) {
                b.afterRender(aComponent);
            }
        }
    }

    @Override
    public void onEvent(Component aComponent, IEvent<?> aEvent) {
        for (Behavior b : mBehaviors) {
            if (isDelegated(b) && b.isEnabled(aComponent)) {
                b.onEvent(aComponent, aEvent);
            }
        }
    }

    @Override
    public void detach(Component aComponent) {
        for (Behavior b : mBehaviors) {
            if (isDelegated(b)) {
                b.detach(aComponent);
            }
        }
        // Children are detached before the composite itself.
        super.detach(aComponent);
    }

    @Override
    public void onRemove(Component aComponent) {
        // Ajax children are left out here because the component reaches them directly as its own
        // behaviors.
        for (Behavior b : mBehaviors) {
            if (isDelegated(b)) {
                b.onRemove(aComponent);
            }
        }
    }
}
