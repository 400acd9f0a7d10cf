package com.velvera.ssm.web.comp;

import org.apache.wicket.Component;
import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.ajax.markup.html.AjaxLink;
import org.apache.wicket.behavior.Behavior;
import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.markup.html.panel.Panel;
import org.apache.wicket.model.IModel;

/**
 * The label link which supports AJAX visit by clicking.
 */
public abstract class AjaxLabelLink extends Panel{

    private static final long serialVersionUID = 1L;

    // Link
    private AjaxLink<Void> link = new AjaxLink<Void>("link") {
        private static final long serialVersionUID = 1L;
        @Override
        public void onClick(AjaxRequestTarget target) {
            // Every click is handed to the subclass hook.
            onClickLink(target);
        }
    };

    /**
     * Constructs for a AjaxLabelLink
     * @param id The Wicket ID for the component.
     */
    public AjaxLabelLink(String id) {
        super(id);

        // This runs inside the superclass constructor call chain, so subclass fields are not yet
        // initialized when getLabelModel() is called. Implementations must not rely on them.
        Label label = new Label("label", getLabelModel());
        link.add(label);

        add(link);
    }

    /**
     * get the link label
     * @return the link label
     */
    public abstract IModel<String> getLabelModel();

    /**
     * on click link behavior
     * @param target The ajax request target.
     */
    public abstract void onClickLink(AjaxRequestTarget target);

    /**
     * Add behavior to the link.
     * @param behaviors link behavior
     * @return Link component
     */
    public Component addLinkBehavior(Behavior... behaviors) {
        // Behaviors go on the inner link, not on this panel, and the link is returned.
        return link.add(behaviors);
    }
}
