/*
 * Subclasses implement the three abstract handlers below, and the constructor wires each of them
 * into a matching inner behavior, so one subclass instance receives every key event from the
 * composite.
 */
package com.velvera.ssm.server.web.behavior;

import org.apache.wicket.ajax.AjaxRequestTarget;

/**
 * Groups a key-up, a key-down and a Ctrl-A behavior as one behavior. Each inner behavior binds its
 * own document handler when rendered.
 */
public abstract class KeyEventBehavior extends CompositeBehavior {

   private static final long serialVersionUID = 1L;

   public KeyEventBehavior() {

       // Each anonymous inner behavior calls through KeyEventBehavior.this, so the outer
       // instance's override gets the same AjaxRequestTarget the inner callback received.
       add(new KeyUpBehavior(){
       private static final long serialVersionUID = 1L;

       @Override
       protected void onKeyUp(AjaxRequestTarget target) {
           KeyEventBehavior.this.onKeyUp(target);
       }
   });

       add(new KeyDownBehavior(){
       private static final long serialVersionUID = 1L;

       @Override
       protected void onKeyDown(AjaxRequestTarget target) {
           KeyEventBehavior.this.onKeyDown(target);
       }
   });

       add(new CtrlABehavior(){
       private static final long serialVersionUID = 1L;

       @Override
       protected void onCtrlA(AjaxRequestTarget target) {
           KeyEventBehavior.this.onCtrlA(target);
       }
   });
   }

   /**
    * The inner behaviors are built in the constructor, so subclass fields may not be set yet when
    * these handlers are wired, but are set by the time they run.
    */
   public abstract void onKeyUp(AjaxRequestTarget target);

   public abstract void onKeyDown(AjaxRequestTarget target);

   public abstract void onCtrlA(AjaxRequestTarget target);
}
