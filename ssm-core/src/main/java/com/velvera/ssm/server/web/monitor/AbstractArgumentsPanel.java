/*
 * Base for dialog content panels that gather arguments into an ordered map and give the dialog two
 * buttons. The next button runs the subclass's onSubmit, replaces the map with a copy of itself,
 * destroys the dialog and then calls the onSubmitAfter hook. The close button only closes the
 * dialog. Callers read the result through getArgsData, which leaves out entries whose value is an
 * empty string.
 */
package com.velvera.ssm.server.web.monitor;

import com.velvera.ssm.server.web.AbstractSSMPanel;
import com.velvera.ssm.server.web.ILayoutPage;
import com.velvera.ssm.server.web.comp.Dialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.wicket.Component;
import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.markup.html.form.Form;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractArgumentsPanel extends AbstractSSMPanel implements Dialog.IDialogButtonCreator, IArgumentsPanel {
  private static final long serialVersionUID = 1L;
  private static Logger logger = LoggerFactory.getLogger(AbstractArgumentsPanel.class);

  protected Form<?> mForm;
  protected Dialog mDialog;

  /**
   * Insertion-ordered and untyped; subclasses fill it, normally from onSubmit.
   */
  protected Map<Object, Object> mArgsData = new LinkedHashMap<>();

  public AbstractArgumentsPanel(Dialog aDialog, ILayoutPage aLayout) {
    super(aDialog.getContentId(), null, aLayout);
    mDialog = aDialog;
  }

  @Override
  public Form<?> getForm() {
    return mForm;
  }

  @Override
  public void onSubmitAfter(AjaxRequestTarget aTarget, Form<?> aForm) {}

  @Override
  public Map<Object, Object> getArgsData() {
    // Builds a new HashMap, so insertion order is lost, and skips only empty String values;
    // collecting with put keeps null values, e.g. {a="", b="x", c=null} gives {b="x", c=null}.
    return mArgsData.entrySet().stream()
      .filter(entry -> !(entry.getValue() instanceof String && ((String) entry.getValue()).isEmpty()))
      .collect(HashMap<Object, Object>::new, (map, entry) -> map.put(entry.getKey(), entry.getValue()), HashMap::putAll);
  }

  /**
   * Called by the next button's callback before the dialog is destroyed, so the form is still
   * attached while the subclass reads it.
   */
  protected abstract void onSubmit(AjaxRequestTarget aTarget);

  @Override
  public List<Dialog.IDialogNamedCallback> createButtonEvent() {
    List<Dialog.IDialogNamedCallback> list = new ArrayList<>();
    list.add(new Dialog.IDialogFormCallback() {
      private static final long serialVersionUID = 1L;

      @Override
      public void onEvent(AjaxRequestTarget aTarget) {
        onSubmit(aTarget);
        // Swaps the field for a new map with the same entries in the same order before the dialog
        // is torn down and the after-hook runs.
        mArgsData = new LinkedHashMap<>(mArgsData);
        mDialog.destroy(aTarget);
        onSubmitAfter(aTarget, mForm);
      }
      @Override
      public void onError(AjaxRequestTarget aTarget) {
        // Adds the form to the Ajax response so it is re-rendered in place.
        aTarget.add(mForm);
      }
      @Override
      public String getButtonName() {
        return "button.next";
      }
    });
    list.add(new Dialog.IDialogNamedCallback() {
      private static final long serialVersionUID = 1L;
      @Override
      public void onEvent(AjaxRequestTarget aTarget) {
        // Closes the dialog, where the next button destroys it.
        mDialog.close(aTarget);
        if (null == mArgsData) {
          aTarget.add(mLayout.getMasterPanel());
        }
      }
      @Override
      public String getButtonName() {
        return "button.close";
      }
    });

    return list;
  }

}
