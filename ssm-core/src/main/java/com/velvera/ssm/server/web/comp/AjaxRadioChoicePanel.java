/*
 * Shows a list of choices as radio buttons and sends each change of selection to the server by
 * Ajax, passing the new value to a hook method. The constructor builds a RadioGroup bound to the
 * panel's model. Inside it sits a ListView over the superclass's choices model (mChoice). Each row
 * gets a prefix label, a radio from getRadio, a display label linked to that radio, and a suffix
 * label. Prefix and suffix are read each time the rows are populated, so values set after
 * construction apply on the next render. Subclasses react to changes by overriding onChanged.
 */
package com.velvera.ssm.server.web.comp;

import java.util.List;

import org.apache.wicket.AttributeModifier;
import org.apache.wicket.Component;
import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.ajax.form.AjaxFormChoiceComponentUpdatingBehavior;
import org.apache.wicket.behavior.Behavior;
import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.markup.html.form.ChoiceRenderer;
import org.apache.wicket.markup.html.form.IChoiceRenderer;
import org.apache.wicket.markup.html.form.Radio;
import org.apache.wicket.markup.html.form.RadioGroup;
import org.apache.wicket.markup.html.list.ListItem;
import org.apache.wicket.markup.html.list.ListView;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.Model;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AjaxRadioChoicePanel<T> extends AbstractRadioChoicePanel<T> 
{
  private static final long   serialVersionUID = 1L;

  private static Logger       logger = LoggerFactory.getLogger(AjaxRadioChoicePanel.class);

  /**
   * Turns each choice into its visible text when the rows are populated.
   */
  private IChoiceRenderer<T>  mRenderer;  
  private String              mPrefix = "";
  /**
   * Prefix and suffix are rendered unescaped, so markup takes effect. The default line break puts
   * each radio on its own line, and the prefix defaults to nothing.
   */
  private String              mSuffix = "<br />\n";

  public AjaxRadioChoicePanel(String id, IModel<T> model, List<T> choices)
  {
    // The plain list is wrapped in a model, and a default ChoiceRenderer is used.
    this(id, model, Model.ofList(choices), new ChoiceRenderer<T>());
  }

  public AjaxRadioChoicePanel(String id, IModel<T> model, List<T> choices, IChoiceRenderer<T> renderer)
  {
    this(id, model, Model.ofList(choices), renderer);
  }

  public AjaxRadioChoicePanel(String id, IModel<T> model, IModel<List<T>> choices, IChoiceRenderer<T> renderer)
  {
    super(id, model, choices);
    mRenderer = renderer;

    RadioGroup<T> group = new RadioGroup<T>("group", model);
    group.add(new AjaxFormChoiceComponentUpdatingBehavior() 
      {
        private static final long serialVersionUID = 1L;

        @Override
        protected void onUpdate(AjaxRequestTarget aTarget)
        {
          // When the Ajax update fires, the group's model already holds the newly selected value,
          // so it is passed straight to the hook.
          onChanged(group.getModelObject(), aTarget);
        }
      });
    add(group);

    ListView<T> listView = new ListView<T>("listView", mChoice)
      {
        private static final long serialVersionUID = 1L;

        @Override
        protected void populateItem(ListItem<T> aItem)
        {
          Label prefix = new Label("prefix", getPrefix());
          prefix.setEscapeModelStrings(false);
          aItem.add(prefix);

          Radio<T> radio = getRadio(aItem);
          aItem.add(radio);

          Label label = new Label("label", mRenderer.getDisplayValue(aItem.getModelObject()).toString());
          aItem.add(label);
          // The label's "for" attribute points at the radio's markup id, so clicking the text
          // selects that radio.
          label.add(new AttributeModifier("for", new Model<String>(radio.getMarkupId())));

          Label suffix = new Label("suffix", getSuffix());
          suffix.setEscapeModelStrings(false);
          aItem.add(suffix);
        }
      };
    group.add(listView);
  }

  /**
   * Runs after each Ajax selection change. It gets the new value and the request target, which an
   * override can use to repaint other components.
   */
  protected void onChanged(T modelObject, AjaxRequestTarget aTarget)
  {
    // for subclass override
  }

  public String getPrefix()
  {
    return this.mPrefix;
  }

  public void setPrefix(String aPrefix)
  {
    this.mPrefix = aPrefix;
  }

  public String getSuffix()
  {
    return this.mSuffix;
  }

  public void setSuffix(String aSuffix)
  {
    this.mSuffix = aSuffix;
  }
  
  @SuppressWarnings("unchecked")
  public T getModelObject()
  {
    return (T) this.getDefaultModelObject();
  }
}
