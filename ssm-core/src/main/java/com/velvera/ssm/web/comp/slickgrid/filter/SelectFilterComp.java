/*
 * Shows a drop-down of every constant of the filter's enum class, built from the "selectFrag"
 * fragment in the container's markup. A change sends an Ajax request that writes the chosen id
 * into the shared filter map under the bean name, or "-1" for the empty choice, and then calls
 * onChange. Client scripts run before and after each request to switch the loading display.
 */
package com.velvera.ssm.web.comp.slickgrid.filter;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.wicket.Component;
import org.apache.wicket.MarkupContainer;
import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.ajax.attributes.AjaxCallListener;
import org.apache.wicket.ajax.attributes.AjaxRequestAttributes;
import org.apache.wicket.ajax.form.AjaxFormComponentUpdatingBehavior;
import org.apache.wicket.core.util.lang.PropertyResolver;
import org.apache.wicket.markup.html.form.ChoiceRenderer;
import org.apache.wicket.markup.html.form.DropDownChoice;
import org.apache.wicket.markup.html.panel.Fragment;
import org.apache.wicket.model.PropertyModel;
import org.apache.wicket.util.lang.Classes;

public class SelectFilterComp<E extends Enum<E>> extends Fragment {

  private static final long serialVersionUID = 1L;
  private E selectedOption;

  public E getSelectedOption() {
    return selectedOption;
  }

  public void setSelectedOption(E selectedOption) {
    this.selectedOption = selectedOption;
  }

  SelectFilterComp(SGFilter f, MarkupContainer container, Map<String, String> map) {
    super("comp", "selectFrag", container);
    // An unchecked cast: getEnumClass must return an enum class, or getEnumConstants returns null
    // and the stream fails.
    final Class<E> enumClass = (Class<E>) f.getEnumClass();
    List<E> list = Arrays.stream(enumClass.getEnumConstants()).collect(Collectors.toList());
    // The PropertyModel binds the choice to this component's selectedOption field, so the field
    // always holds the current selection.
    DropDownChoice<E> choice =
        new DropDownChoice<E>("select", new PropertyModel(this, "selectedOption"), list) {
          private static final long serialVersionUID = 1L;

          @Override
          protected String getNullValidKey() {
            // The label of the empty option comes from the filter's null key; setNullValid(true)
            // keeps that option listed after a value has been picked.
            return f.getNullkey();
          }

        };

    choice.setNullValid(true);
    choice.setChoiceRenderer(new ChoiceRenderer<E>() {

      private static final long serialVersionUID = 1L;

      @Override
      public Object getDisplayValue(E aObject) {
        // Builds a resource key from the enum's simple name and the constant, for example
        // "Status.ACTIVE", looks it up from the container, and falls back to the key itself.
        String name = Classes.simpleName(aObject.getDeclaringClass()) + "." + aObject.name();
        return getLocalizer().getString(name, container, name);
      }

      @Override
      public String getIdValue(E object, int index) {
        // With no id expression the renderer's default id is used; otherwise the expression is
        // read as a property of the constant, and a null result becomes an empty string.
        if (f.getIdExpression() == null) {
          return super.getIdValue(object, index);
        } else {
          Object returnValue = PropertyResolver.getValue(f.getIdExpression(), object);
          if (returnValue == null) {
            return "";
          } else {
            return returnValue.toString();
          }
        }
      }
    });

    choice.add(new AjaxFormComponentUpdatingBehavior("change") {

      private static final long serialVersionUID = 1L;

      @Override
      protected void onUpdate(AjaxRequestTarget aTarget) {
        // The empty choice is stored as the marker "-1", which the SlickGridFilter override
        // removes before searching.
        if (selectedOption == null) {
          map.put(f.getBeanName(), "-1");
        } else {
          // getModelValue returns the id string of the selected choice, as produced by getIdValue
          // above.
          map.put(f.getBeanName(), String.valueOf(choice.getModelValue()));
        }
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

    add(choice);

  }

  /**
   * override to be notified when filter value changes, value will be stored in the map
   * 
   * @param aTarget
   * @param map
   */
  public void onChange(AjaxRequestTarget aTarget, Map<String, String> map) {};

}
