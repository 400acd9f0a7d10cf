package com.velvera.ssm.server.web.comp;

import com.velvera.ssm.common.StringUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.wicket.Component;
import org.apache.wicket.behavior.Behavior;
import org.apache.wicket.markup.head.IHeaderResponse;
import org.apache.wicket.markup.head.OnDomReadyHeaderItem;
import org.apache.wicket.markup.html.form.AbstractTextComponent;
import org.apache.wicket.util.convert.IConverter;
import org.apache.wicket.util.convert.converter.DateConverter;
import org.joda.time.DateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Attaches a jQuery UI datepicker to the bound component on DOM ready, using the component's date
 * pattern.
 */
public class DatePickerBehavior  extends Behavior
{
  private static final long   serialVersionUID  = 1L;

  private static Logger       logger = LoggerFactory.getLogger(DatePickerBehavior.class);

  private Component           component;

  @Override
  public void bind(final Component component)
  {
    this.component = component;
    // Resolving the pattern at bind makes a component without a usable format fail when the
    // behavior is added, not when it renders.
    checkComponentProvidesDateFormat();
    // The generated script selects the element by id, so the markup id must be written out.
    component.setOutputMarkupId(true);
  }

  @Override
  public boolean isEnabled(final Component component)
  {
    // Disabled when the component or any ancestor is disabled, so no datepicker script is rendered
    // then.
    return component.isEnabledInHierarchy();
  }

  @Override
  public void renderHead(final Component component, final IHeaderResponse response)
  {
    super.renderHead(component, response);

    String datePattern = getDatePattern();
    String formatDate = covertDatePattern(datePattern);
    String css = "$(\".ui-datepicker-trigger\").css({'cursor':'pointer','padding-left':'5px'});";
    String msg = StringUtil.apendStrings("$(\"#" + component.getMarkupId()+ "\").datepicker({",
        "dateFormat: \"" + formatDate + "\",", 
        "showOn: \"button\",", 
        "buttonImage: \"css/images/calendar.gif\",", 
        "buttonImageOnly: true,", 
        "buttonText: \"\"",
        "});",
        css);

    logger.debug("datepicker js={}", msg);

    response.render(OnDomReadyHeaderItem.forScript(msg));
  }

  // Converts a Java date pattern into the jQuery UI datepicker notation
  private String covertDatePattern(String datePattern)
  {
    // Example: "yyyy/MM/dd" becomes "yy/mm/dd", which jQuery UI reads as a four-digit year and a
    // two-digit month. A pattern with only "yy" is left as is.
    if (datePattern.contains("yyyy")) {
      datePattern = datePattern.replace("yy", "y");
    }

    if (datePattern.contains("MM")) {
      datePattern = datePattern.replace("MM", "mm");
    }

    return datePattern;
  }

  /**
   * Find the date format we should display the icon for. Developer may provide this format
   * through {@link AbstractTextComponent.ITextFormatProvider} or we use the default date pattern for the component's
   * locale
   *
   * @return the date format we should display the icon for
   */
  protected String getDatePattern()
  {
    String format = null;
    if (component instanceof AbstractTextComponent.ITextFormatProvider)
    {
      format = ((AbstractTextComponent.ITextFormatProvider)component).getTextFormat();
    }
    if (format == null)
    {
      // The DateTime converter is tried first, then the Date converter. The result must be a
      // DateConverter whose format is a SimpleDateFormat, or the casts below throw.
      IConverter<?> converter = component.getConverter(DateTime.class);
      if (converter instanceof DateConverter == false) {
        converter = component.getConverter(Date.class);
      }
      format = ((SimpleDateFormat)((DateConverter)converter).getDateFormat(component.getLocale())).toPattern();
    }
    return format;
  }

  /**
   * Make sure that the component provided a date format
   *
   * @throws IllegalArgumentException if we were not able to determine the date format
   */
  private void checkComponentProvidesDateFormat() {
    if (getDatePattern() == null)
    {
      // Thrown without a message.
      throw new IllegalArgumentException();
    }
  }
}
