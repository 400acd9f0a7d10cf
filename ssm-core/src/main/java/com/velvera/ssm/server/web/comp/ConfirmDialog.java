/*
 * Confirmation dialog with a submit button and a close button. Each button calls a method chosen
 * by the caller, by name and through reflection, then closes the dialog. Callers register the
 * target object and method name with setOkAction and setCancelAction. The method is looked up on
 * the target's class with one parameter matching the runtime class of the AjaxRequestTarget passed
 * in. The description text comes from a LoadableDetachableLabel built from the resource key and
 * parent component.
 */
package com.velvera.ssm.server.web.comp;

import com.velvera.ssm.web.comp.LoadableDetachableLabel;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

import org.apache.wicket.Component;
import org.apache.wicket.ajax.AjaxRequestTarget;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConfirmDialog extends Dialog
{
  private static final long  serialVersionUID = -4251929724552171310L;

  private static final Logger logger          = LoggerFactory.getLogger(ConfirmDialog.class);

  /**
   * Stays null until setOkAction is called; while it is null, submit only closes the dialog.
   */
  String                      okMethodName     = null;

  Object                      okObject         = null;

  String                      cancelMethodName = null;

  Object                      cancelObject     = null;

  public ConfirmDialog(String aId,
                       String resourceKey,
                       Component parent)
  {
    super(aId);

    addButton("button.submit", new ConfirmDialogEventAdapter() {

      private static final long serialVersionUID = 4544061391323133468L;

      @Override
      public void onEvent(AjaxRequestTarget target)
      {
        // The request target is the only argument, so the named method must declare exactly one
        // parameter.
        invokeAction(okObject, okMethodName, new Object[] {target});

        // The dialog closes whether or not an action ran, unless the action threw.
        ConfirmDialog.this.close(target);
      }
    });

    addButton("button.close", new ConfirmDialogEventAdapter() {

      private static final long serialVersionUID = 2042341880048852055L;

      @Override
      public void onEvent(AjaxRequestTarget target)
      {
        invokeAction(cancelObject, cancelMethodName, new Object[] {target});

        ConfirmDialog.this.close(target);
      }
    });

    // The dialog is capped at 200 high and set to 300 wide.
    setMaxHeight(200);
    setWidth(300);

    this.add(new LoadableDetachableLabel("description", resourceKey, parent));

  }

  // Calls the named method on the object reflectively, looked up by the runtime classes of the arguments
  private void invokeAction(Object object,
                            String methodName,
                            Object[] args)
  {
    try {
      // If the name or the object is missing, nothing is called. A failed lookup returns null,
      // which also means nothing is called.
      if (methodName != null && object != null) {
        Method method = getMethod(object, methodName, args);
        if (method != null) {
          method.invoke(object, args);
        }
      }
    } catch (IllegalArgumentException e) {
      logger.error(e.getMessage());
      e.printStackTrace();
    } catch (IllegalAccessException e) {
      logger.error(e.getMessage());
      e.printStackTrace();
    } catch (InvocationTargetException e) {
      logger.error(e.getMessage());
      e.printStackTrace();
      // Only an exception thrown by the called method itself escapes, rethrown unchecked with the
      // original cause. Argument and access errors are logged and do not stop the dialog from
      // closing.
      throw new RuntimeException(e.getCause());
    }
  }

  private Method getMethod(Object callee,
                           String methodName,
                           Object[] args)
  {
    Method method = null;

    ArrayList<Class<?>> classArray = new ArrayList<Class<?>>();

    // getDeclaredMethod matches parameter types exactly and searches only the callee's own class.
    // The method must therefore be declared on that class and take the argument's runtime class.
    for (Object arg : args) {
      classArray.add(arg.getClass());
    }

    try {
      method = callee.getClass()
                     .getDeclaredMethod(methodName, classArray.toArray(new Class<?>[classArray.size()]));
      // This lets private methods of the callee be called.
      method.setAccessible(true);
    } catch (SecurityException e) {
      logger.error(e.getMessage());
      e.printStackTrace();
    } catch (NoSuchMethodException e) {
      logger.error(e.getMessage());
      e.printStackTrace();
    }
    return method;
  }

  /**
   * Sets the target for the submit button, replacing any earlier one.
   */
  public void setOkAction(Object callee,
                          String methodName)
  {
    okObject = callee;
    okMethodName = methodName;
  }

  public void setCancelAction(Object callee,
                              String methodName)
  {
    cancelObject = callee;
    cancelMethodName = methodName;
  }

  /**
   * Lets each button's callback be written as a short anonymous class.
   */
  private abstract class ConfirmDialogEventAdapter implements Dialog.IDialogEventCallback
  {
    private static final long serialVersionUID = 8235452561849285995L;

    @Override
    public abstract void onEvent(final AjaxRequestTarget target);
  }
}
