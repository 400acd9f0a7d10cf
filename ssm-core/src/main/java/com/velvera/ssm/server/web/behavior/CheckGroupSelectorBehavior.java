package com.velvera.ssm.server.web.behavior;

import org.apache.wicket.Component;
import org.apache.wicket.behavior.Behavior;
import org.apache.wicket.markup.head.IHeaderResponse;
import org.apache.wicket.markup.head.OnLoadHeaderItem;
import org.apache.wicket.markup.html.form.CheckGroup;

/**
 *
 * 用 Javascript 讓全選的 checkbox 跟隨 CheckGroup 的狀態：
 * 當 CheckGroup 中的 checkbox 被點擊時，若全部都選了，則將全選的 checkbox check 起來，否則 uncheck
 * 
 * 如何使用：
 * <pre>
   // CheckGroup
   CheckGroup<?> grp = new CheckGroup(...);
   ...
   
   // 用來全選該 checkGroup
   CheckBox chkbox = new CheckBox(ID);
   chkbox.add(new CheckGroupSelectorBehavior(grp));
 * 
 * </pre>
 * 
 *
 */
public class CheckGroupSelectorBehavior extends Behavior {
    private static final long serialVersionUID = 1L;
    private CheckGroup<?> checkGroup;
    public CheckGroupSelectorBehavior(CheckGroup<?> aCheckGroup) {
        checkGroup = aCheckGroup;
    }
    
    @Override
    public void renderHead(Component component, IHeaderResponse aResponse) {
        // The group's input name is shared by its checkboxes; the select-all box is found by its
        // onclick attribute containing that name.
        String id = checkGroup.getInputName();
        StringBuffer sb = new StringBuffer();
        sb.append(" $(\":checkbox[name='").append(id).append("']\").click(function(){");
        // Select-all is checked only when the count of group checkboxes equals the count checked,
        // e.g. 3 of 3.
        sb.append(" $(\":checkbox[onclick*='").append(id).append("']\").attr(\"checked\",($(\"input:checkbox[name='").append(id).append("']\").size()==$(\":checkbox[name='").append(id).append("']:checked\").size()));");
        sb.append(" });");
        aResponse.render(OnLoadHeaderItem.forScript(sb.toString()));
    }
}
