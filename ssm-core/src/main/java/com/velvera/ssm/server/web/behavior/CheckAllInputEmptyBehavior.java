package com.velvera.ssm.server.web.behavior;

import org.apache.wicket.Component;
import org.apache.wicket.behavior.Behavior;
import org.apache.wicket.markup.head.IHeaderResponse;
import org.apache.wicket.markup.head.JavaScriptHeaderItem;
import org.apache.wicket.markup.head.OnDomReadyHeaderItem;
import org.apache.wicket.markup.head.OnLoadHeaderItem;

/**
 * <p>
 * CheckAllInputEmptyBehavior is used to validate whether the input values are empty.
 * 
 * If all input fields in the table.dialog_fields_block are empty, disable the submit button.
 * Otherwise, the input is valid, so enable the submit button.
 * 
 */
public class CheckAllInputEmptyBehavior extends Behavior {
    private static final long serialVersionUID = 1L;

    @Override
    public void renderHead(Component component, IHeaderResponse response) {
        // The submit button is disabled only when every text and password input in
        // table.dialog_fields_block is empty and both selects are on their empty value; any filled
        // field enables it.
        String checkEmptyFieldHandler = "  function checkEmptyFieldHandler(){"
                +"    var submit=$('button[type=button]:nth-child(2)');"
                +"    if (" 
                // if all the input fields (with type=text) in the dialog are empty
                +"        ($('table.dialog_fields_block input[type=text]').filter(function(){return $(this).val()==\"\";}).length" 
                +" == $('table.dialog_fields_block input[type=text]').length)"  
                // if notificationsEnabled and processPerfData default values are chosen
                +"       && ($('select[name=notificationsEnabled] option:selected').val()==\"\")" 
                +"       && ($('select[name=processPerfData] option:selected').val()==\"\")"
                // if all the input fields (with type=password) are empty
                +"       && ($('table.dialog_fields_block input[type=password]').filter(function(){return $(this).val()==\"\";}).length" 
                +" == $('table.dialog_fields_block input[type=password]').length)"                
                +"       )"
                // disable the submit button
                +"    {"
                +"        submit.attr('disabled','true');"  
                +"        submit.addClass('ui-state-disabled');" 
                +"    }"
                +"    else"
                // enable the submit button
                +"    {"
                +"        submit.removeAttr('disabled');"   
                +"        submit.removeClass('ui-state-disabled');"
                +"    }"    
                +"}";
        response.render(JavaScriptHeaderItem.forScript(checkEmptyFieldHandler, "checkEmptyFieldHandler"));
        // Runs once on load so the button state is right before any key is pressed.
        response.render(OnLoadHeaderItem.forScript("checkEmptyFieldHandler();"));
        // If input value in the input fields is changed, call the function above
        response.render(OnDomReadyHeaderItem.forScript("$('input').keyup(checkEmptyFieldHandler);"
                +"$('select[name=notificationsEnabled]').change(checkEmptyFieldHandler);"
                +"$('select[name=processPerfData]').change(checkEmptyFieldHandler);"));
        }
}
