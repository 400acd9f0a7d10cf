/*
 * Renders a status code as an element whose CSS class and title come from one of three status
 * enums, picked by the status-type constant given at construction. The status is read from the
 * default model and resolved again on each render. The behaviors added in the constructor set the
 * class and tooltip, and onComponentTagBody writes the localized text only when showText is on.
 */
package com.velvera.ssm.server.web.comp;

import com.velvera.ssm.server.web.enums.CheckHostNowStatusEnum;
import com.velvera.ssm.server.web.enums.HostStatusEnum;
import com.velvera.ssm.server.web.enums.ServiceStatusEnum;
import com.velvera.ssm.web.lambda.ISerializableSupplier;
import com.velvera.ssm.web.lambda.LambdaModel;
import com.velvera.ssm.web.util.CssAppender;

import java.io.Serializable;

import org.apache.wicket.AttributeModifier;
import org.apache.wicket.behavior.Behavior;
import org.apache.wicket.markup.ComponentTag;
import org.apache.wicket.markup.MarkupStream;
import org.apache.wicket.markup.html.WebComponent;
import org.apache.wicket.markup.parser.XmlTag;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.PropertyModel;

public class StatusLabel extends WebComponent
{
   private static final long serialVersionUID = 1L;    
   public static final int SERVICE_STATUS = 0;
   public static final int HOST_STATUS = 1;
   public static final int CHECKNOW_HOST_STATUS = 2;
   
   /**
    * Read through isShowText by the PropertyModel below, so toggling it with setShowText also
    * switches the statusText class on the next render.
    */
   private boolean mShowText = true;
   private int mStatusType = SERVICE_STATUS;
   
   public StatusLabel(String aId, int aStatusType, boolean aShowText)
   {
      this(aId, null, aStatusType, aShowText);
   }
   
   public StatusLabel(String aId, IModel<Integer> aModel, int aStatusType, boolean aShowText)
   {
      super(aId, aModel);
      mShowText = aShowText;
      mStatusType = aStatusType;
      // The "showText" expression resolves to isShowText, so the statusText class follows
      // mShowText rather than the value it had at construction.
      add(new CssAppender("statusText", new PropertyModel<Boolean>(this, "showText")));
      // Both models call back into this component on every render, so the class and title reflect
      // the current model value and status type.
      add(new CssAppender(LambdaModel.create(this::getClassName)));
      add(new AttributeModifier("title", LambdaModel.create(this::getText)));
   }

   /**
    * A null model object, or any non-Integer one (as with the model-less constructor), falls back
    * to 3 before the enum lookup.
    */
   private int getStatus()
   {
      Object obj = getDefaultModelObject();
      
      if (obj instanceof Integer) {
          return (int)obj;
      }
      
      return 3;
   }
   
   @Override
   public void onComponentTagBody(MarkupStream aMarkupStream, ComponentTag aOpenTag)
   {
      super.onComponentTagBody(aMarkupStream, aOpenTag);

      // The title attribute always carries the text; this flag only decides whether it is also
      // written as the body.
      if (mShowText) {
         replaceComponentTagBody(aMarkupStream, aOpenTag, getText());
      } else {
         replaceComponentTagBody(aMarkupStream, aOpenTag, "");
      }
   }
   
   /**
    * Any status type other than the three constants gets the ServiceStatusEnum.UNKNOWN icon class.
    */
   private String getClassName()
   {
      if (mStatusType == SERVICE_STATUS) {
         return ServiceStatusEnum.valueOf(getStatus()).getCssForIcon();
         
      } else if (mStatusType == HOST_STATUS) {
         return HostStatusEnum.valueOf(getStatus()).getCssForIcon();
         
      } else if (mStatusType == CHECKNOW_HOST_STATUS) {
         return CheckHostNowStatusEnum.valueOf(getStatus()).getCssForIcon();
      }
       
      return ServiceStatusEnum.UNKNOWN.getCssForIcon();
   }
   
   /**
    * The enum's icon-text value is used as the localizer resource key, looked up relative to this
    * component.
    */
   private String getText()
   {
      if (mStatusType == SERVICE_STATUS) {
         return getLocalizer().getString(ServiceStatusEnum.valueOf(getStatus()).getCssForIconText(), this);

      } else if (mStatusType == HOST_STATUS) {
         return getLocalizer().getString(HostStatusEnum.valueOf(getStatus()).getCssForIconText(), this);

      } else if (mStatusType == CHECKNOW_HOST_STATUS) {
         return getLocalizer().getString(CheckHostNowStatusEnum.valueOf(getStatus()).getCssForIconText(), this);
      }
      
      return getLocalizer().getString(ServiceStatusEnum.UNKNOWN.getCssForIconText(), this); 
   }

   public boolean isShowText()
   {
      return mShowText;
   }

   public void setShowText(boolean aShowText)
   {
      mShowText = aShowText;
   }

   @Override
   protected void onComponentTag(ComponentTag tag)
   {
      super.onComponentTag(tag);
      // A self-closing tag such as <span/> has no body to replace, so it is turned into an open
      // tag and the status text can be written into it.
      if (tag.isOpenClose())
      {
          tag.setType(XmlTag.TagType.OPEN);
      }
   }
}
