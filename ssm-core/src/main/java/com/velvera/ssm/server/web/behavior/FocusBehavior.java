package com.velvera.ssm.server.web.behavior;

import org.apache.wicket.Component;
import org.apache.wicket.markup.head.IHeaderResponse;
import org.apache.wicket.behavior.Behavior;
import org.apache.wicket.markup.head.OnLoadHeaderItem;
import org.apache.wicket.markup.html.form.Form;

/**
 * 讓 Form 內第一個 textfield 得到 focus,
 * <br/> 
 * 忽略掉 readonly 或者 disabled 的 TextField 之類
 * 
 * <pre>
 * Form&lt;?&gt; form = new Form&lt;Object&gt;(&quot;form&quot;, new CompoundPropertyModel&lt;Object&gt;(this));
 * form.add(new FocusBehavior());
 * </pre>
 *  
 */
public class FocusBehavior extends Behavior {
    private static final long serialVersionUID = 1L;

    private Form<?> mForm;

    @Override
    public void renderHead(Component component, IHeaderResponse aResponse) {
        StringBuffer sb = new StringBuffer();
        sb.append("$(\"#").append(mForm.getMarkupId()).append("\").");
        // Takes the first text, password or textarea field not readonly or disabled; if none
        // exists, nothing is focused.
        sb.append("find(\"input:text,input:password,textarea\").not(\"[readonly],[disabled]\").eq(0).focus().focus();");
        aResponse.render(OnLoadHeaderItem.forScript(sb.toString()));
    }

    @Override
    public void bind(Component aComponent) {
        // Only a Form is recorded; renderHead reads the form stored here.
        if (aComponent instanceof Form) {
            mForm = (Form<?>) aComponent;
            mForm.setOutputMarkupId(true);
        }
    }
}
