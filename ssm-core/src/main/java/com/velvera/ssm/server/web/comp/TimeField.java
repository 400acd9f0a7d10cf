/*
 * Turns the date-and-time field into a time-only field: the date part is created hidden, hours use
 * 24-hour format, an empty date is filled with the current date before conversion, and the
 * server's default time zone stands in for the client's.
 */
package com.velvera.ssm.server.web.comp;

import java.util.Date;
import java.util.TimeZone;

import org.apache.wicket.extensions.markup.html.form.DateTextField;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.PropertyModel;

public class TimeField extends DateTimeField
{
   private static final long serialVersionUID = 1L;
   private DateTextField mDateField;
   
   public TimeField(String aId, IModel<Date> aModel)
   {
      super(aId, aModel);
   }

   @Override  
   protected DateTextField newDateTextField(String aId, PropertyModel<Date> aDateFieldModel)  
   {  
      // Kept so that convertInput can reach the hidden date part.
      mDateField = super.newDateTextField(aId, aDateFieldModel);  
      mDateField.setVisible(false);  
      return mDateField;  
   }

   @Override  
   protected boolean use12HourFormat()  
   {  
      return false;  
   }  

   @Override
   public void convertInput()
   {
      // The date part is hidden and gets no user input, so today's date is filled in to give the
      // time a date before the combined value is built.
      if (mDateField.getConvertedInput() == null) {
         mDateField.setConvertedInput(new Date());
      }
      super.convertInput();
   }

   @Override
   protected TimeZone getClientTimeZone()
   {
      return TimeZone.getDefault();
   } 
}
