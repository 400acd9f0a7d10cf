/*
 * Lists contacts in a master-detail view with the columns contactId, contactName, alias and
 * emailAddress, and builds the detail content for the chosen contact. getDetailContent assembles
 * localized label/value pairs in display order. The notification entries combine the contact's 0/1
 * flag properties, read by name, with a weekday and time schedule. That schedule is looked up
 * through the object and time-period DAOs, or falls back to every weekday and the full day. Notify
 * command strings are matched against NotifyCommandEnum prefixes to produce readable descriptions.
 */
package com.velvera.ssm.server.web.admin.contactgroup;

import com.velvera.ssm.common.Pair;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.scheduleperiod.SchedulePeriod;
import com.velvera.ssm.common.scheduleperiod.WeekdayEnum;
import com.velvera.ssm.dao.contact.vo.ContactBean;
import com.velvera.ssm.dao.persistent.internal.ISSMDao;
import com.velvera.ssm.dao.persistent.po.SsmObjects;
import com.velvera.ssm.dao.timeperiods.ITimePeriodConfigDao;
import com.velvera.ssm.server.web.admin.contact.NotifyCommandEnum;
import com.velvera.ssm.server.web.comp.masterdetail.MasterDetailListPanel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.lang3.StringUtils;
import org.apache.wicket.core.util.lang.PropertyResolver;
import org.apache.wicket.model.IModel;
import org.apache.wicket.spring.injection.annot.SpringBean;

public class ContactMasterDetail extends MasterDetailListPanel<ContactBean>{

    private static final long serialVersionUID = 1L;

    @SpringBean(name = "timeperiodConfigDao")
    private ITimePeriodConfigDao mTimePeriodConfigDao;

    @SpringBean(name = "ssmDao")
    private ISSMDao mSsmDao;

    /**
     * Time range shown when there is no schedule or the schedule has no time range.
     */
    private String DEFAULT_TIMERANGE = "00:00-23:59";

    public ContactMasterDetail(String aId, IModel<List<ContactBean>> aModel) {
        super(aId, aModel, Arrays.asList("contactId", "contactName", "alias", "emailAddress"), false);
    }

    @Override
    protected List<Pair<String, Object>> getDetailContent(ContactBean aObj) {

        final List<Pair<String, Object>> returnList = new ArrayList<>();
        if (aObj == null) {
            return returnList;
        }

        returnList.add(getPair("name.contact", aObj.getContactName()));
        returnList.add(getPair("name.contact.alias", aObj.getAlias()));
        returnList.add(getPair("admin.user.ModalUserPanel.phonenumber", aObj.getPagerAddress()));
        returnList.add(getPair("admin.contact.ContactPanel.notifyHost", getHostNotificationReceive(aObj)));
        returnList.add(getPair("admin.contact.ContactPanel.notifyService", getServiceNotificationReceive(aObj)));
        returnList.add(getPair("name.contact.notify.host.enable", getHostNotificationString(aObj)));
        returnList.add(getPair("name.contact.notify.service.enable", getServiceNotificationString(aObj)));
        returnList.add(getPair("name.contact.email.address", aObj.getEmailAddress()));
        returnList.add(getPair("name.contact.snmptrap.receivers", aObj.getAddress(1)));
        return returnList;
    }

    /**
     * Joins the enabled host flags with the schedule text. The time period is loaded only when its
     * id is positive and an SsmObjects row with that id exists; otherwise the default of every
     * weekday and the full day is shown.
     */
    private String getHostNotificationReceive(ContactBean object) {
        String value = getNotificationString(object, "notifyHostDown", "notifyHostRecovery");
        Integer oid = object.getHostTimeperiodObjectId();
        if (oid != null && oid.intValue() > 0 &&
                mSsmDao.get(SsmObjects.class, oid) != null) {
            final SchedulePeriod hostSchedulePeriod =
                    mTimePeriodConfigDao.getTimperiodConfig(oid.intValue()).toSchedulePeriod();
            return StringUtil.apendStrings(value, " ", translateSchedulePeriod(hostSchedulePeriod));
        } else {
            return StringUtil.apendStrings(value, " ", translateSchedulePeriod(null));
        }
    }

    /**
     * Service counterpart of getHostNotificationReceive, reading four service flags and the
     * service time period id.
     */
    private String getServiceNotificationReceive(ContactBean object) {
        String value = getNotificationString(object, "notifyServiceWarning", "notifyServiceCritical", "notifyServiceUnknown", "notifyServiceRecovery");
        Integer oid = object.getServiceTimeperiodObjectId();
        if (oid != null && oid.intValue() > 0 &&
                mSsmDao.get(SsmObjects.class, oid) != null) {
            final SchedulePeriod serviceSchedulePeriod =
                    mTimePeriodConfigDao.getTimperiodConfig(oid.intValue()).toSchedulePeriod();
            return StringUtil.apendStrings(value, " ", translateSchedulePeriod(serviceSchedulePeriod));
        } else {
            return StringUtil.apendStrings(value, " ", translateSchedulePeriod(null));
        }
    }

    /**
     * Reads each named property through PropertyResolver and keeps the ones equal to 1, stripping
     * the notifyHost or notifyService prefix. For example, with notifyHostDown = 1 and
     * notifyHostRecovery = 0 the result is "Down". Kept names are joined with ", ".
     */
    private String getNotificationString(ContactBean object, String... expression) {
        List<String> list = new ArrayList<>();
        Stream.of(expression).forEach(exp -> {
            if (1 == (Integer) PropertyResolver.getValue(exp, object)) {
                list.add(StringUtils.remove(StringUtils.remove(exp, "notifyHost"), "notifyService"));
            }
        });

        return StringUtil.arrayToDelimitedString(list.toArray(new String[0]), ", ");
    }

    /**
     * A null period stands for every WeekdayEnum value. Each day label is looked up under
     * "WeekdayEnum." plus the enum name, and falls back to the long name with its first character
     * upper-cased. The result has the form "(days, range)".
     */
    private String translateSchedulePeriod(SchedulePeriod period) {
        List<WeekdayEnum> daysList = period == null ?
                Arrays.asList(WeekdayEnum.values()) : period.getWeekdayList();

        String days = StringUtil.arrayToDelimitedString(
                daysList.stream()
                        .map(e -> getLocalizer().getString("WeekdayEnum."+e.name(), this, e.getLongName().toUpperCase(Locale.ENGLISH).charAt(0) + e.getLongName().substring(1)))
                        .collect(Collectors.toList()).toArray(new String[0]), ", ");

        String timeRange = period == null ? DEFAULT_TIMERANGE :
                period.getTimeRange() == null ? DEFAULT_TIMERANGE
                : period.getTimeRange().getTimeRange();

        return StringUtil.apendStrings("(", days, ", ", timeRange, ")");
    }

    /**
     * Returns "NO" when host notifications are disabled. Otherwise the outer loop walks the host
     * enum values in their order and appends the description for each command starting with that
     * enum's command. The output follows enum order, not command order, repeats a description when
     * several commands match it, and is empty when none match.
     */
    private String getHostNotificationString(ContactBean aObj) {
        if (aObj.getHostNotificationsEnabled() == 0) {
            return "NO";
        }

        StringBuffer sb = new StringBuffer();

        for (NotifyCommandEnum hostEnum : NotifyCommandEnum.hostValues()) {
            for (String command : aObj.getHostNotifyCommands()) {
                if (command.startsWith(hostEnum.getCommand())) {
                    if (sb.length() > 0) {
                        sb.append(", ");
                    }
                    sb.append(hostEnum.getDescription());
                }
            }
        }

        return sb.toString();
    }

    /**
     * Same matching as getHostNotificationString, over the service enum values and the service
     * notify commands.
     */
    private String getServiceNotificationString(ContactBean aObj) {
        if (aObj.getServiceNotificationsEnabled() == 0) {
            return "NO";
        }

        StringBuffer sb = new StringBuffer();

        for (NotifyCommandEnum serviceEnum : NotifyCommandEnum.serviceValues()) {
            for (String command : aObj.getServiceNotifyCommands()) {
                if (command.startsWith(serviceEnum.getCommand())) {
                    if (sb.length() > 0) {
                        sb.append(", ");
                    }
                    sb.append(serviceEnum.getDescription());
                }
            }
        }

        return sb.toString();
    }

    /**
     * The label is the localized text for the key, with the key itself as the fallback when no
     * resource exists.
     */
    private Pair<String, Object> getPair(String aI18nKey, Object aValue) {
        return new Pair<>(getString(aI18nKey, null, aI18nKey), aValue);
    }

}
