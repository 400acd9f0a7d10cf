/*
 * Arms a client-side unsaved-changes check on the component it is attached to. renderHead loads
 * the shared script, then on page load sets the global formChangeMessage to the localized,
 * JS-escaped confirmation text and calls checkFormChange with the component's markup id and an
 * optional array of markup ids to ignore. When the containing pane panel is about to be removed
 * during an Ajax request, onBeforeRemovePanel prepends a call that clears $.ajaxBlock.
 */
package com.velvera.ssm.server.web.behavior;

import com.velvera.ssm.common.StringUtil;

import java.util.Optional;
import java.util.stream.Stream;

import org.apache.wicket.Component;
import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.behavior.Behavior;
import org.apache.wicket.markup.head.IHeaderResponse;
import org.apache.wicket.markup.head.JavaScriptHeaderItem;
import org.apache.wicket.markup.head.OnLoadHeaderItem;
import org.apache.wicket.request.cycle.RequestCycle;
import org.apache.wicket.request.resource.JavaScriptResourceReference;
import org.apache.wicket.request.resource.ResourceReference;

public class FormModificationJSCheckBehavior extends Behavior implements IPanePanelRemoveBehavior {
    private static final long serialVersionUID = -2203768745698440343L;

    /**
     * Static and shared by every instance, so Wicket renders the script reference only once per
     * page.
     */
    private static ResourceReference js = new JavaScriptResourceReference(FormModificationJSCheckBehavior.class,
            "FormModificationJSCheckBehavior.js");

    /**
     * Never null: the constructor keeps this empty array when given null, so getIgnoreCompJsString
     * can stream it directly.
     */
    private Component[] ignoreComps = new Component[] {};

    public FormModificationJSCheckBehavior(Component... aIgnoreComps){
        if(aIgnoreComps != null) {
            this.ignoreComps = aIgnoreComps;
        }
    }

    @Override
    public void renderHead(Component aComponent, IHeaderResponse aResponse) {
        // Forces the id attribute into the markup so the id passed to checkFormChange matches a
        // DOM element.
        aComponent.setOutputMarkupId(true);

        aResponse.render(JavaScriptHeaderItem.forReference(js));
        String msg = aComponent.getString("message.formModification.confirm", null,
                "You have modified this pages.\n\n"
                + "Are you sure you want to leave the page and discard your changes?");

        StringBuffer sb = new StringBuffer();
        // Escaped because the text goes inside a single-quoted JS literal, and the default text
        // contains line breaks.
        sb.append("formChangeMessage = '").append(StringUtil.escapeJS(msg)).append("';");
        sb.append("checkFormChange(").append("'");
        sb.append(aComponent.getMarkupId());
        sb.append("'");
        sb.append(this.getIgnoreCompJsString());
        sb.append(")");
        aResponse.render(OnLoadHeaderItem.forScript(sb.toString()));
    }

    /**
     * For ignored components with markup ids a and b this returns ",['a','b']". When no component
     * qualifies it returns an empty string, so checkFormChange gets one argument. Nulls are
     * skipped, and so are components that don't output their markup id, because that id would not
     * appear in the page.
     */
    private String getIgnoreCompJsString() {

        StringBuffer sb = new StringBuffer();
        Stream.of(this.ignoreComps)
                .filter(comp -> comp != null)
                .filter(comp -> comp.getOutputMarkupId())
                .map(comp -> comp.getMarkupId())
                .forEach((s) -> {
                    if(sb.length() > 0) {
                        sb.append(",");
                    }
                    sb.append("'").append(s).append("'");
                });

        if(sb.length() > 0) {
            sb.insert(0, ",[");
            sb.append("]");
        }
        return sb.toString();
    }

    @Override
    public void onBeforeRemovePanel() {
        Optional<AjaxRequestTarget> target =  RequestCycle.get().find(AjaxRequestTarget.class);
        if(target.isPresent()) {
            StringBuffer sb = new StringBuffer();
            // Prepended so that it runs before the panel's markup is replaced.
            sb.append("$.ajaxBlock.clear();");
            target.get().prependJavaScript(sb);
        }
    }

    @Override
    public void onAfterRemovePanel() {

    }
}
