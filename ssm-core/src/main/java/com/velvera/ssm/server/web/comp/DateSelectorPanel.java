package com.velvera.ssm.server.web.comp;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.wicket.markup.html.form.DropDownChoice;
import org.apache.wicket.markup.html.form.Form;
import org.apache.wicket.markup.html.panel.Panel;
import org.apache.wicket.model.PropertyModel;

/**
 * Choice of the period of a monthly report: a year ("year") and a month 1 to 12 ("month"). Either
 * may be left empty (null), meaning the whole year or all data. Starts at the current year and
 * month.
 */
public class DateSelectorPanel extends Panel {
    private static final long serialVersionUID = 1L;

    /** How many years back the year choice goes. */
    private static final int YEARS_BACK = 10;

    private Integer year;
    private Integer month;

    private final Form<?> mForm;

    public DateSelectorPanel(String aId, Form<?> aForm) {
        super(aId);
        this.mForm = aForm;
        Calendar now = Calendar.getInstance();
        this.year = now.get(Calendar.YEAR);
        this.month = now.get(Calendar.MONTH) + 1;

        List<Integer> years = new ArrayList<>();
        for (int y = now.get(Calendar.YEAR); y > now.get(Calendar.YEAR) - YEARS_BACK; y--) {
            years.add(y);
        }
        List<Integer> months = new ArrayList<>();
        for (int m = 1; m <= 12; m++) {
            months.add(m);
        }

        DropDownChoice<Integer> yearChoice = new DropDownChoice<>("year", new PropertyModel<Integer>(this, "year"), years);
        yearChoice.setNullValid(true);
        add(yearChoice);
        DropDownChoice<Integer> monthChoice = new DropDownChoice<>("month", new PropertyModel<Integer>(this, "month"), months);
        monthChoice.setNullValid(true);
        add(monthChoice);
    }

    public Form<?> getForm() {
        return mForm;
    }

    public Integer getYear() {
        return year;
    }

    public void setYear(Integer aYear) {
        this.year = aYear;
    }

    public Integer getMonth() {
        return month;
    }

    public void setMonth(Integer aMonth) {
        this.month = aMonth;
    }
}
