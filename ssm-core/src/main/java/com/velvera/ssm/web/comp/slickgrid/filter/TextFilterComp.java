/*
 * Shows a text input, built from the "textFrag" fragment in the container's markup, that reads its
 * starting value from the shared filter map entry under the filter's bean name. On each
 * "inputchange" event the field's current value is put into the map, and then onChange is called
 * with that map. Client scripts run before and after each request to switch the loading display.
 */
package com.velvera.ssm.web.comp.slickgrid.filter;

import com.velvera.ssm.web.model.MapModel;

import java.util.Map;

import org.apache.wicket.Component;
import org.apache.wicket.MarkupContainer;
import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.ajax.attributes.AjaxCallListener;
import org.apache.wicket.ajax.attributes.AjaxRequestAttributes;
import org.apache.wicket.ajax.form.AjaxFormComponentUpdatingBehavior;
import org.apache.wicket.markup.html.form.TextField;
import org.apache.wicket.markup.html.panel.Fragment;
import org.apache.wicket.model.IModel;

public class TextFilterComp extends Fragment{
  private static final long serialVersionUID = 1L;

  TextFilterComp(SGFilter f, MarkupContainer container, Map<String, String> map) {
    super("comp", "textFrag", container);
    final TextField<String> textFilter = new TextField<String>("text", (IModel) new MapModel(map, f.getBeanName()));
    textFilter.add(new AjaxFormComponentUpdatingBehavior("inputchange") {
      private static final long serialVersionUID = 1L;

      @Override
      protected void onUpdate(AjaxRequestTarget aTarget) {
        // The value is put into the map explicitly, so the entry is current when onChange runs; an
        // emptied field leaves a null or empty value, which the SlickGridFilter override removes.
        map.put(f.getBeanName(), textFilter.getModelObject());
        onChange(aTarget, map);
      }

      @Override
      protected void updateAjaxAttributes(AjaxRequestAttributes attributes) {

        super.updateAjaxAttributes(attributes);

        AjaxCallListener myAjaxCallListener = new AjaxCallListener() {

          private static final long serialVersionUID = 1L;

          @Override
          public CharSequence getBeforeSendHandler(Component component) {
            // The page must define disableLoading and enableLoading; they run before the request
            // is sent and after it completes.
            return "disableLoading();";
          }

          @Override
          public CharSequence getAfterHandler(Component aComponent) {
            return "enableLoading();";
          }
        };
        // important to add this
        attributes.getAjaxCallListeners().add(myAjaxCallListener);
      }

    });

    add(textFilter);
  }

  /**
   * A no-op by default; SlickGridFilter overrides it to remove empty entries and call doSearch.
   */
  public void onChange(AjaxRequestTarget aTarget, Map<String, String> map) {};
}
