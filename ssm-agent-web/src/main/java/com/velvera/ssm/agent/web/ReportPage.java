/*
 * Provides a report page, open to ADMIN and USER roles, where the user picks one report and
 * downloads it as a file through Ajax. The choices are a freshly built system-information export,
 * a timestamped copy of the event log, or an archived health log named in a radio list. The form's
 * `selected` field holds the choice through the radio group. The generate button calls `submit`,
 * which sets the shared `logFile` field and then starts the download behavior. That behavior opens
 * `logFile` only when the browser fetches the file, so `submit` must set `logFile` before
 * `initiate` is called. The system-information text is built by `getSystemInfo`, which walks every
 * device category returned by the injected `systemInfo` service and turns each device's attribute
 * pairs into quoted comma-separated rows.
 */
package com.velvera.ssm.agent.web;

import com.github.openjson.JSONArray;
import com.github.openjson.JSONException;
import com.velvera.ssm.common.Cleaner;
import com.velvera.ssm.common.Consts;
import com.velvera.ssm.common.Pair;
import com.velvera.ssm.common.PlatformUtil;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.dao.raid.vo.AdapterBean;
import com.velvera.ssm.dao.raid.vo.PhysicalDeviceBean;
import com.velvera.ssm.dao.raid.vo.VirtualDriveBean;
import com.velvera.ssm.dao.systemInfo.ISystemInfo;
import com.velvera.ssm.dao.systemInfo.filter.DeviceLookupEnum;
import com.velvera.ssm.dao.systemInfo.filter.SystemInfoFilter;
import com.velvera.ssm.dao.systemInfo.vo.AccountBean;
import com.velvera.ssm.dao.systemInfo.vo.BaseboardBean;
import com.velvera.ssm.dao.systemInfo.vo.BiosBean;
import com.velvera.ssm.dao.systemInfo.vo.CdromBean;
import com.velvera.ssm.dao.systemInfo.vo.ChassisBean;
import com.velvera.ssm.dao.systemInfo.vo.ComputerSummaryBean;
import com.velvera.ssm.dao.systemInfo.vo.ComputerSystemBean;
import com.velvera.ssm.dao.systemInfo.vo.DesktopMonitorBean;
import com.velvera.ssm.dao.systemInfo.vo.DiskDriveBean;
import com.velvera.ssm.dao.systemInfo.vo.FloppyBean;
import com.velvera.ssm.dao.systemInfo.vo.IPMIBean;
import com.velvera.ssm.dao.systemInfo.vo.KeyboardBean;
import com.velvera.ssm.dao.systemInfo.vo.LogicalDiskBean;
import com.velvera.ssm.dao.systemInfo.vo.NetworkBean;
import com.velvera.ssm.dao.systemInfo.vo.OSBean;
import com.velvera.ssm.dao.systemInfo.vo.OemStringBean;
import com.velvera.ssm.dao.systemInfo.vo.ParallelPortBean;
import com.velvera.ssm.dao.systemInfo.vo.PhysicalMemoryBean;
import com.velvera.ssm.dao.systemInfo.vo.PointingDeviceBean;
import com.velvera.ssm.dao.systemInfo.vo.PortConnectorBean;
import com.velvera.ssm.dao.systemInfo.vo.PowerSupplyBean;
import com.velvera.ssm.dao.systemInfo.vo.PrinterBean;
import com.velvera.ssm.dao.systemInfo.vo.ProcessBean;
import com.velvera.ssm.dao.systemInfo.vo.ProcessorBean;
import com.velvera.ssm.dao.systemInfo.vo.SerialPortBean;
import com.velvera.ssm.dao.systemInfo.vo.ServiceBean;
import com.velvera.ssm.dao.systemInfo.vo.ShareBean;
import com.velvera.ssm.dao.systemInfo.vo.StartupCommandBean;
import com.velvera.ssm.dao.systemInfo.vo.SystemCfgOptionBean;
import com.velvera.ssm.dao.systemInfo.vo.SystemSlotBean;
import com.velvera.ssm.dao.systemInfo.vo.TimeZoneBean;
import com.velvera.ssm.dao.systemInfo.vo.VideoControllerBean;
import com.velvera.ssm.sysinfo.util.BaseboardComponentUtil;
import com.velvera.ssm.web.behavior.AjaxDownloadBehavior;
import com.velvera.ssm.web.util.ProcessorIODInfoUtil;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Serializable;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

import org.apache.wicket.AttributeModifier;
import org.apache.wicket.Component;
import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.ajax.markup.html.form.AjaxFallbackButton;
import org.apache.wicket.authroles.authorization.strategies.role.annotations.AuthorizeInstantiation;
import org.apache.wicket.behavior.Behavior;
import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.markup.html.form.Form;
import org.apache.wicket.markup.html.form.Radio;
import org.apache.wicket.markup.html.form.RadioGroup;
import org.apache.wicket.markup.html.list.ListItem;
import org.apache.wicket.markup.html.list.ListView;
import org.apache.wicket.markup.html.panel.FeedbackPanel;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.Model;
import org.apache.wicket.model.PropertyModel;
import org.apache.wicket.spring.injection.annot.SpringBean;
import org.apache.wicket.util.resource.AbstractResourceStream;
import org.apache.wicket.util.resource.IResourceStream;
import org.apache.wicket.util.resource.ResourceStreamNotFoundException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Controller for Report page.
 */
@AuthorizeInstantiation({ "ADMIN", "USER" })
public class ReportPage extends AgentTabBasePage {
    private static final long serialVersionUID = 1L;

    // Injected by Wicket's Spring integration from the bean named "systemInfo". Every query below
    // passes id 0 to it.
    @SpringBean(name = "systemInfo")
    protected ISystemInfo systemInfo;

    private static Logger logger = LoggerFactory.getLogger(ReportPage.class);

    // Base directory for the generated SysInfo file, the Eventlog file and its copies, and the
    // archive subdirectory.
    private static String logPath = Consts.SD5_PATH;

    // Name of the subdirectory under logPath that holds the health log files offered as extra
    // radio choices.
    private static String ARCHIVE = "archive";
    // Properties file that is read only for its "polling" key, to choose which error message to
    // show when no report file exists.
    private static String DEFAULT_MAIL_CONFIG = "config/polling.properties";
    // Attribute names whose values are JSON arrays. For these, generateDeviceInfoSB writes one row
    // per array element instead of one row for the whole value.
    private static List<String> arrayList = Arrays.asList(new String[] { "Power Supply Information", "DC Output", "DC Load",
            "Management Access Record","Base Compatibility Record", "Extended Compatibility Record", "OEM Record" });

    public ReportPage() {
        logger.debug("logPath={}", logPath);
        // The form builds the whole page, including the archive file list, once here at
        // construction.
        add(new ReportForm("form"));
    }

    // Form that owns the report choice and the file to download. Its fields live as long as the
    // page instance, so logFile keeps the last generated file between requests.
    private final class ReportForm extends Form<Void> {
        private static final long serialVersionUID = 1121202088349210418L;

        /**
         * Kept as a field so that submit and the list items created later in populateItem can read
         * it and attach radios to it.
         */
        private RadioGroup<String> radioGroup;
        /**
         * Bound to the radio group by property name through a PropertyModel. It holds the chosen
         * radio's model string: "System Information", "Event Log", or an archive file name.
         */
        private String selected;
        /**
         * Written by submit and read by the download stream and the file name. It always refers to
         * the last report chosen.
         */
        private File logFile;

        /**
         * @return the selected
         */
        public String getSelected() {
            return selected;
        }

        /**
         * @param selected
         *            the selected to set
         */
        public void setSelected(String selected) {
            this.selected = selected;

        }

        public ReportForm(String id) {
            super(id);
            this.setOutputMarkupId(true);

            final FeedbackPanel feedbackPanel = new FeedbackPanel("feedback");
            feedbackPanel.setOutputMarkupId(true);
            add(feedbackPanel);

            // PropertyModel finds "selected" through the getter and setter by name, so renaming
            // them or the field breaks this binding while still compiling.
            radioGroup = new RadioGroup<String>("radioGroup", new PropertyModel<String>(this, "selected"));
            // These literal model strings are compared with equals in submit. Any value other than
            // these two is treated as a file name in the archive directory.
            Radio<String> systeminfoRadio = new Radio<String>("systeminfoRadio", new Model<String>("System Information"), radioGroup);
            // Gives the radio a fixed DOM id instead of a generated one.
            systeminfoRadio.setMarkupId("systeminfoRadio");
            radioGroup.add(systeminfoRadio);

            Radio<String> eventlogRadio = new Radio<String>("eventlogRadio", new Model<String>("Event Log"), radioGroup);
            eventlogRadio.setMarkupId("eventlogRadio");
            radioGroup.add(eventlogRadio);

            // The list is read once when the form is built. Archive files added later appear only
            // when a new page instance is created.
            List<String> heakthInfoList = getHealthInfoLogList();
            ListView<String> logView = new ListView<String>("logView", heakthInfoList) {
                private static final long serialVersionUID = 1L;

                @Override
                protected void populateItem(ListItem<String> item) {
                    // Reuses the list item's model as the radio's model, so choosing this radio
                    // stores the archive file name, for example "log.txt", in selected.
                    @SuppressWarnings("unchecked")
                    Radio<String> logRadio = new Radio<String>("logRadio", (IModel<String>) item.getModel(), radioGroup);
                    Label logDate = new Label("logDate", (Serializable) item.getModelObject());
                    // Sets the label's for attribute to the radio's markup id, so clicking the
                    // file name text also selects the radio.
                    logDate.add(new AttributeModifier("for", logRadio.getMarkupId()));
                    item.add(logRadio);
                    item.add(logDate);
                }
            };
            radioGroup.add(logView);

            // Download behavior whose stream and name are computed when the file is fetched, after
            // submit has set logFile.
            final AjaxDownloadBehavior download = new AjaxDownloadBehavior() {
                private static final long serialVersionUID = 1L;

                protected IResourceStream getResourceStream() {
                    return new AbstractResourceStream() {
                        private static final long serialVersionUID = 1L;
                        // Transient, so the open stream is not serialized with the page. It is
                        // kept only so that close can release it.
                        private transient InputStream inputStream;

                        @Override
                        public InputStream getInputStream() throws ResourceStreamNotFoundException {
                            try {
                                // Opens a new stream on whatever logFile points to at fetch time.
                                inputStream = new FileInputStream(logFile);
                                return inputStream;
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            }
                            return null;
                        }

                        @Override
                        public void close() throws IOException {
                            // When no stream was opened, close does nothing. Resetting the field
                            // to null makes a second close do nothing as well.
                            if (inputStream != null) {
                                inputStream.close();
                                inputStream = null;
                            }

                        }
                    };
                }

                @Override
                protected String getFileName() {
                    // Adds ".csv" to every name. For example, SysInfo becomes "SysInfo.csv" and
                    // the archive file "log.txt" becomes "log.txt.csv".
                    return logFile.getName() + ".csv";
                }
            };

            AjaxFallbackButton saveButton = new AjaxFallbackButton("generate", this) {
                private static final long serialVersionUID = 1L;

                @Override
                protected void onSubmit(Optional<AjaxRequestTarget> target) {
                    // Only the Ajax path produces a report. A plain, non-Ajax submit does nothing.
                    if (target.isPresent()) {
                        submit(target.get(), download);
                    }
                }

                @Override
                protected void onError(Optional<AjaxRequestTarget> target) {
                    // Adds the feedback panel to the Ajax response so that validation messages
                    // become visible without reloading the page.
                    if (target.isPresent()) {
                        target.get().add(feedbackPanel);
                    }
                }
            };
            add(radioGroup);
            add(download);
            add(saveButton);
        }

        /**
         * Picks the file to download based on the chosen radio, preparing it when needed. If no
         * regular file results, it shows one of two localized error messages instead. It
         * re-renders the whole form so the feedback panel shows the result.
         */
        private void submit(AjaxRequestTarget aTarget, AjaxDownloadBehavior aDownload) {
            logger.debug("selected redio=" + radioGroup.getModelObject());
            // With no selection, it reports "report.no.select" and returns before logFile is
            // touched, so the previous logFile stays as it was.
            if (radioGroup.getModelObject() == null) {
                ReportForm.this.error(ReportForm.this.getString("report.no.select"));
                aTarget.add(ReportForm.this);
                return;
            } else if (radioGroup.getModelObject().equals("System Information")) {
                FileOutputStream fos = null;
                BufferedWriter bw = null  ;
                boolean written = false;
                try {
                    // Write errors are printed and an incomplete file is removed afterwards, so the
                    // existence check below decides the outcome.
                    File f = new File(logPath + File.separatorChar + "SysInfo");
                    // Prepares the target path through FileUtil before the stream opens it. The
                    // fixed name means each run overwrites the previous SysInfo.
                    FileUtil.create("", f.getAbsolutePath());
                    fos = new FileOutputStream(f);
                    // Writes with an explicit UTF-8 encoding, so the output does not depend on the
                    // platform's default charset.
                    bw = new BufferedWriter(new OutputStreamWriter(fos, "UTF-8"));
                    StringBuffer sb = new StringBuffer();
                    // The byte order mark is the first character and is written in UTF-8, so tools
                    // that read the file can detect its encoding.
                    sb.append("\uFEFF");
                    bw.write(getSystemInfo(sb));
                    bw.flush();
                    // Set only after the full text has been written and flushed. Any exception
                    // leaves it false.
                    written = true;
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // Closes the writer before the underlying stream, so buffered data reaches the
                    // stream before the stream itself is closed.
                    Cleaner.close(bw);
                    Cleaner.close(fos);
                }
                logFile = new File(logPath + File.separatorChar + "SysInfo");
                // A failed write removes the partial file, so the existence check below fails and
                // an error message is shown instead of a truncated download.
                if (!written) {
                    logFile.delete();
                }
            } else if (radioGroup.getModelObject().equals("Event Log")) {
                // Matches every name containing "Eventlog_", which covers the timestamped copies
                // made below, and deletes them before making a new one. listFiles returns null
                // when logPath is not a readable directory, hence the null check.
                File[] files = new File(logPath).listFiles(new FilenameFilter() {
                    public boolean accept(File dir, String name) {
                        if (name.contains("Eventlog_")) {
                            return true;
                        } else {
                            return false;
                        }
                    }
                });
                if (files != null) {
                    for (File file : files) {
                        FileUtil.deleteEx(file.getAbsolutePath());
                    }
                }

                // The download streams a timestamped copy, for example Eventlog_<yyyyMMddhhmmss>,
                // rather than the live Eventlog file. If the copy throws, logFile still points at
                // the live Eventlog, which is then downloaded directly. If Eventlog is missing,
                // logFile names a file that does not exist, and the error branch below runs.
                logFile = new File(logPath + File.separatorChar + "Eventlog");
                if (logFile.exists() && logFile.isFile()) {
                    try {
                        String date = new SimpleDateFormat("yyyyMMddhhmmss").format(new Date());
                        File newf = new File(logPath + File.separatorChar + "Eventlog_" + date);
                        FileUtil.copyFile(logFile, newf);
                        logFile = new File(newf.getAbsolutePath());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // Any other selection is an archive file name. For example, "log.txt" resolves to
                // logPath/archive/log.txt.
                logFile = Paths.get(logPath, ARCHIVE, (String) radioGroup.getModelObject()).toFile();
            }

            // The download starts only for an existing regular file. A directory or a missing path
            // goes to the error messages.
            if (logFile.exists() && logFile.isFile()) {
                aDownload.initiate(aTarget);
            } else {
                // Reads "polling" with a default of FALSE and parses it with Boolean.parseBoolean,
                // so a missing key or any text other than "true" in any letter case counts as
                // unchecked. Unchecked polling gets one message, and enabled polling gets a
                // no-data message.
                if (Boolean.FALSE.equals(FileUtil.getPropertyValue(DEFAULT_MAIL_CONFIG, "polling", Boolean.FALSE, Boolean::parseBoolean))) {
                    ReportForm.this.error(ReportForm.this.getString("report.no.generated.polling.unchecked"));
                    aTarget.add(ReportForm.this);
                } else {
					ReportForm.this.error(ReportForm.this.getString("report.no.generated.no.data"));
					aTarget.add(ReportForm.this);
                }

            }
        }

        /**
         * Returns archive log names for the radio list, with "log.txt" first and the others in
         * descending name order. For example, files log.txt, log.txt.1, and log.txt.2 sort to
         * log.txt, log.txt.1, log.txt.2. Moving log.txt to the end gives log.txt.1, log.txt.2,
         * log.txt, and reversing gives log.txt, log.txt.2, log.txt.1. The sort compares strings,
         * so log.txt.10 sorts before log.txt.2.
         */
        private List<String> getHealthInfoLogList() {
            File[] files = showHealthInfoLogFiles();
            List<String> list = new ArrayList<String>();
            if (files != null) {
                for (File f : files) {
                    list.add(f.getName());
                }
            }

            Collections.sort(list);
            // remove returns true only when "log.txt" was present, so the name is added back only
            // if it existed and never appears twice.
            if (list.remove("log.txt")) {
                list.add("log.txt");
            }
            Collections.reverse(list);
            return list;
        }

        /**
         * Returns the files in logPath/archive whose names start with "log.txt". It returns an
         * empty array when that directory is missing. listFiles can still return null on an I/O
         * error, which the caller checks.
         */
        private File[] showHealthInfoLogFiles() {

            File file = Paths.get(logPath, ARCHIVE).toFile();
            if (file.exists() && file.isDirectory()) {
                File[] files = file.listFiles(new FilenameFilter() {
                    public boolean accept(File directory, String filename) {
                        return filename.startsWith("log.txt");
                    }
                });

                return files;
            } else {
                return new File[0];
            }
        }

        /**
         * Turns one device's attribute pairs into CSV text. Each attribute becomes a row of the
         * form attr,"value" followed by CRLF, with embedded quotes doubled. For example, the value
         * 4"x becomes attr,"4""x". A blank line is added at the end to separate devices. Values go
         * through convert, so a null becomes an empty field and a Date becomes MM/dd/yy.
         */
        private StringBuffer generateDeviceInfoSB(final List<Pair<String, Object>> deviceFieldDisplayList) {
            StringBuffer sb = new StringBuffer();
            for (Pair<String, Object> deviceField : deviceFieldDisplayList) {
                String attr = deviceField.getFirst();
                // Listed attributes hold JSON array text. Each element gets its own row that
                // repeats the attribute name, and "<br>" inside an element becomes a CRLF within
                // the quoted field.
                if (arrayList.contains(attr)) {
                    try {
                        JSONArray JsonArry = new JSONArray(convert(deviceField.getSecond()));
                        for (int i = 0; i < JsonArry.length(); i++) {
                            sb.append(attr);
                            sb.append(",");
                            // Quotes are doubled before the element is wrapped in quotes, so the
                            // only unescaped quotes are the two delimiters added next.
                            String item = convert(JsonArry.getString(i)).replace("\"", "\"\"");
                            item = item.replaceAll("<br>", "\r\n");
                            item = "\"" + item + "\"";
                            sb.append(item);
                            sb.append("\r\n");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    sb.append(attr);
                    sb.append(",\"");
                    sb.append(convert(deviceField.getSecond()).replace("\"", "\"\""));
                    sb.append("\"\r\n");
                }
            }
            sb.append("\r\n");
            return sb;
        }

        /**
         * Appends one "NVMe Drive" section per NVMe drive bean. It produces nothing when the
         * service returns none.
         */
        private StringBuffer generateNVMe(final SystemInfoFilter systemInfoFilter) {
            StringBuffer sb = new StringBuffer();
            for (DiskDriveBean bean : systemInfo.getNvmeDrivesById(0)) {
                sb.append("NVMe Drive\r\n");
                List<Pair<String, Object>> pairList = systemInfoFilter.getDeviceFieldPairList(bean, DeviceLookupEnum.NVME);
                sb.append(generateDeviceInfoSB(pairList));
            }
            return sb;
        }

        /**
         * Appends one "Virtual Drive" section per virtual drive bean, using the VD field lookup.
         */
        private StringBuffer generateVD(final SystemInfoFilter systemInfoFilter) {
            StringBuffer sb = new StringBuffer();
            for (VirtualDriveBean bean : systemInfo.getLsiVirtualDriveById(0)) {
                sb.append("Virtual Drive\r\n");
                List<Pair<String, Object>> pairList = systemInfoFilter.getDeviceFieldPairList(bean, DeviceLookupEnum.VD);
                sb.append(generateDeviceInfoSB(pairList));
            }
            return sb;
        }

        /**
         * Appends one "Physical Drive" section per physical device bean, using the PD field
         * lookup.
         */
        private StringBuffer generatePD(final SystemInfoFilter systemInfoFilter) {
            StringBuffer sb = new StringBuffer();
            for (PhysicalDeviceBean bean : systemInfo.getLsiPhysicalDeviceById(0)) {
                sb.append("Physical Drive\r\n");
                List<Pair<String, Object>> pairList = systemInfoFilter.getDeviceFieldPairList(bean, DeviceLookupEnum.PD);
                sb.append(generateDeviceInfoSB(pairList));
            }
            return sb;
        }

        /**
         * Builds the "Memory" section from the computer summary beans using the LOGICALMEMORY
         * field lookup. On Windows the same beans appear again under "Computer Summary" with a
         * different lookup.
         */
        private StringBuffer generateMemory(final SystemInfoFilter systemInfoFilter) {
            StringBuffer sb = new StringBuffer();
            for (ComputerSummaryBean bean : systemInfo.getComputerSummaryById(0)) {
                sb.append("Memory\r\n");
                List<Pair<String, Object>> pairList = systemInfoFilter.getDeviceFieldPairList(bean, DeviceLookupEnum.LOGICALMEMORY);
                sb.append(generateDeviceInfoSB(pairList));
            }
            return sb;
        }

        /**
         * Appends to the given buffer, which already holds the byte order mark, a begin banner,
         * one section per device in a fixed category order, the Windows-only categories, and an
         * end banner with a timestamp. It then returns the whole text. Each section is a header
         * line followed by the rows from generateDeviceInfoSB. A category with no beans adds
         * nothing.
         */
        private String getSystemInfo(StringBuffer sb) {
            sb.append("-----------------------------\r\n");
            sb.append("Report for System Information - Begin\r\n");
            sb.append("-----------------------------\r\n");
            sb.append("\r\n");
            // A single filter instance is shared by every category below.
            SystemInfoFilter systemInfoFilter = new SystemInfoFilter();
            for (BiosBean bean : systemInfo.getBiosesById(0)) {
                sb.append("BIOS\r\n");
                List<Pair<String, Object>> pairList = systemInfoFilter.getDeviceFieldPairList(bean, DeviceLookupEnum.BIOS);
                sb.append(generateDeviceInfoSB(pairList));
            }
            for (BaseboardBean bean : systemInfo.getBaseboardsById(0)) {
                sb.append("BaseBoard\r\n");
                List<Pair<String, Object>> pairList = systemInfoFilter.getDeviceFieldPairList(bean, DeviceLookupEnum.BASEBOARD);
                // Adds the two motherboard CPLD versions to the baseboard rows, but only for
                // component keys that are present in the map. Missing keys add no row.
                Map<String, String> mbComponentMap = BaseboardComponentUtil.convertComponentsToVersionMap(bean.getComponentInfo());
                if (!mbComponentMap.isEmpty()) {
                	String fw = mbComponentMap.get("Motherboard_CPLD_1");
                	if (fw != null) {
                		pairList.add(new Pair<>("Motherboard CPLD 1 Version", fw));
                	}
                	fw = mbComponentMap.get("Motherboard_CPLD_2");
                	if (fw != null) {
                		pairList.add(new Pair<>("Motherboard CPLD 2 Version", fw));
                	}
                }
                sb.append(generateDeviceInfoSB(pairList));
            }
            for (ChassisBean bean : systemInfo.getChassisById(0)) {
                sb.append("Chassis\r\n");
                List<Pair<String, Object>> pairList = systemInfoFilter.getDeviceFieldPairList(bean, DeviceLookupEnum.CHASSIS);
                sb.append(generateDeviceInfoSB(pairList));
            }
            sb.append(generateNVMe(systemInfoFilter));
            sb.append(generateVD(systemInfoFilter));
            sb.append(generatePD(systemInfoFilter));
            for (DiskDriveBean bean : systemInfo.getDiskDrivesById(0)) {
                sb.append("Hard Drives\r\n");
                List<Pair<String, Object>> pairList = systemInfoFilter.getDeviceFieldPairList(bean, DeviceLookupEnum.DISK);
                sb.append(generateDeviceInfoSB(pairList));
            }
            for (LogicalDiskBean bean : systemInfo.getLogicalDisksById(0)) {
                sb.append("Logical Drives\r\n");
                List<Pair<String, Object>> pairList = systemInfoFilter.getDeviceFieldPairList(bean, DeviceLookupEnum.LOGICALDISK);
                sb.append(generateDeviceInfoSB(pairList));
            }
            for (CdromBean bean : systemInfo.getCdromsById(0)) {
                sb.append("CD and DVD Drives\r\n");
                List<Pair<String, Object>> pairList = systemInfoFilter.getDeviceFieldPairList(bean, DeviceLookupEnum.CDROM);
                sb.append(generateDeviceInfoSB(pairList));
            }
            sb.append(generateMemory(systemInfoFilter));
            for (PhysicalMemoryBean bean : systemInfo.getPhysicalMemoriesById(0)) {
                sb.append("Physical Memory\r\n");
                List<Pair<String, Object>> pairList = systemInfoFilter.getDeviceFieldPairList(bean, DeviceLookupEnum.PHYSICALMEMORY);
                // Wrap the YY/WW manufacturing date in "'" so it is kept as plain text in the report
                for(int i =0; i < pairList.size(); ++i) {
                    // Only the first matching pair is rewritten, and a null value is left as it
                    // is. For example, 23/15 becomes '23/15'.
                    if(pairList.get(i).getFirst().equals("Manufacturing Date(YY/WW)") && pairList.get(i).getSecond() != null) {
                        pairList.set(i, new Pair<String, Object>(pairList.get(i).getFirst(), StringUtil.apendStrings("'", pairList.get(i).getSecond(), "'")));
                        break;
                    }
                }
                sb.append(generateDeviceInfoSB(pairList));
            }
            for (NetworkBean bean : systemInfo.getNetworksById(0)) {
                sb.append("Network\r\n");
                List<Pair<String, Object>> pairList = systemInfoFilter.getDeviceFieldPairList(bean, DeviceLookupEnum.NETWORK);
                sb.append(generateDeviceInfoSB(pairList));
            }
            for (PrinterBean bean : systemInfo.getPrintersById(0)) {
                sb.append("Printer\r\n");
                List<Pair<String, Object>> pairList = systemInfoFilter.getDeviceFieldPairList(bean, DeviceLookupEnum.PRINTER);
                sb.append(generateDeviceInfoSB(pairList));
            }
            for (ProcessorBean bean : systemInfo.getProcessorsById(0)) {
                sb.append("Processor\r\n");
                List<Pair<String, Object>> pairList = systemInfoFilter.getDeviceFieldPairList(bean, DeviceLookupEnum.PROCESSOR);
                // Adds a processor license row whose value is produced by ProcessorIODInfoUtil
                // from the bean's license capability data.
                pairList.add(new Pair<>("Intel On Demand Licenses", ProcessorIODInfoUtil.convertIODLicenseToInfo(bean.getIodLicenseCAPInfo())));
                sb.append(generateDeviceInfoSB(pairList));
            }
            for (SystemSlotBean bean : systemInfo.getSystemSlotsById(0)) {
                sb.append("System Slot\r\n");
                List<Pair<String, Object>> pairList = systemInfoFilter.getDeviceFieldPairList(bean, DeviceLookupEnum.SYSTEMSLOT);
                sb.append(generateDeviceInfoSB(pairList));
            }
            for (AccountBean bean : systemInfo.getAccountsById(0)) {
                sb.append("Account\r\n");
                List<Pair<String, Object>> pairList = systemInfoFilter.getDeviceFieldPairList(bean, DeviceLookupEnum.ACCOUNT);
                sb.append(generateDeviceInfoSB(pairList));
            }
            for (OSBean bean : systemInfo.getOSesById(0)) {
                sb.append("Operating System\r\n");
                List<Pair<String, Object>> pairList = systemInfoFilter.getDeviceFieldPairList(bean, DeviceLookupEnum.OS);
                sb.append(generateDeviceInfoSB(pairList));
            }
            for (ProcessBean bean : systemInfo.getProcessesById(0)) {
                sb.append("Process\r\n");
                List<Pair<String, Object>> pairList = systemInfoFilter.getDeviceFieldPairList(bean, DeviceLookupEnum.PROCESS);
                sb.append(generateDeviceInfoSB(pairList));
            }
            for (ServiceBean bean : systemInfo.getServicesById(0)) {
                sb.append("Service\r\n");
                List<Pair<String, Object>> pairList = systemInfoFilter.getDeviceFieldPairList(bean, DeviceLookupEnum.SERVICE);
                sb.append(generateDeviceInfoSB(pairList));
            }
            for (ShareBean bean : systemInfo.getSharesById(0)) {
                sb.append("Share\r\n");
                List<Pair<String, Object>> pairList = systemInfoFilter.getDeviceFieldPairList(bean, DeviceLookupEnum.SHARE);
                sb.append(generateDeviceInfoSB(pairList));
            }
            for (TimeZoneBean bean : systemInfo.getTimeZonesById(0)) {
                sb.append("Time Zone\r\n");
                List<Pair<String, Object>> pairList = systemInfoFilter.getDeviceFieldPairList(bean, DeviceLookupEnum.TIMEZONE);
                sb.append(generateDeviceInfoSB(pairList));
            }
            for (IPMIBean bean : systemInfo.getIPMIById(0)) {
                sb.append("BMC\r\n");
                List<Pair<String, Object>> pairList = systemInfoFilter.getDeviceFieldPairList(bean, DeviceLookupEnum.IPMI);
                sb.append(generateDeviceInfoSB(pairList));
            }
            for (ComputerSystemBean bean : systemInfo.getComputerSystemById(0)) {
                sb.append("Computer System\r\n");
                List<Pair<String, Object>> pairList = systemInfoFilter.getDeviceFieldPairList(bean, DeviceLookupEnum.COMPUTERSYSTEM);
                sb.append(generateDeviceInfoSB(pairList));
            }
            for (OemStringBean bean : systemInfo.getOemStringById(0)) {
                sb.append("OEM Strings\r\n");
                List<Pair<String, Object>> pairList = systemInfoFilter.getDeviceFieldPairList(bean, DeviceLookupEnum.OEM);
                sb.append(generateDeviceInfoSB(pairList));
            }
            for (SystemCfgOptionBean bean : systemInfo.getSystemCfgOptionById(0)) {
                sb.append("System Cfg Options\r\n");
                List<Pair<String, Object>> pairList = systemInfoFilter.getDeviceFieldPairList(bean, DeviceLookupEnum.SYSTEMCFGOPTION);
                sb.append(generateDeviceInfoSB(pairList));
            }
            for (PowerSupplyBean bean : systemInfo.getPowerSupplyById(0)) {
                sb.append("Power Supply\r\n");
                List<Pair<String, Object>> pairList = systemInfoFilter.getDeviceFieldPairList(bean, DeviceLookupEnum.POWERSUPPLY);
                // The guard keeps the stream traversal from running at all unless trace logging is
                // enabled.
                if (logger.isTraceEnabled()) {
                    pairList.stream().forEach(p -> logger.trace("first={}, second={}", p.getFirst(), p.getSecond()));
                }
                sb.append(generateDeviceInfoSB(pairList));
            }
            for (AdapterBean bean : systemInfo.getLsiAdapterById(0)) {
                sb.append("Storage Adapter\r\n");
                List<Pair<String, Object>> pairList = systemInfoFilter.getDeviceFieldPairList(bean, DeviceLookupEnum.STORAGEADAPTER);
                sb.append(generateDeviceInfoSB(pairList));
            }
            // These categories are written only on Windows. On other platforms the report goes
            // straight from Storage Adapter to the end banner.
            if (PlatformUtil.isWindows()) {
				for (ComputerSummaryBean bean : systemInfo.getComputerSummaryById(0)) {
					sb.append("Computer Summary\r\n");
					List<Pair<String, Object>> pairList = systemInfoFilter.getDeviceFieldPairList(bean,
							DeviceLookupEnum.COMPUTERSUMMARY);
					sb.append(generateDeviceInfoSB(pairList));
				}
				for (DesktopMonitorBean bean : systemInfo.getDesktopMonitorsById(0)) {
					sb.append("Desktop Monitor\r\n");
					List<Pair<String, Object>> pairList = systemInfoFilter.getDeviceFieldPairList(bean,
							DeviceLookupEnum.MONITOR);
					sb.append(generateDeviceInfoSB(pairList));
				}
				for (FloppyBean bean : systemInfo.getFloppyById(0)) {
					sb.append("Floppy\r\n");
					List<Pair<String, Object>> pairList = systemInfoFilter.getDeviceFieldPairList(bean,
							DeviceLookupEnum.FLOPPY);
					sb.append(generateDeviceInfoSB(pairList));
				}
				for (KeyboardBean bean : systemInfo.getKeyboardsById(0)) {
					sb.append("Keyboard\r\n");
					List<Pair<String, Object>> pairList = systemInfoFilter.getDeviceFieldPairList(bean,
							DeviceLookupEnum.KEYBOARD);
					sb.append(generateDeviceInfoSB(pairList));
				}
				for (ParallelPortBean bean : systemInfo.getParallelPortsById(0)) {
					sb.append("Parallel Port\r\n");
					List<Pair<String, Object>> pairList = systemInfoFilter.getDeviceFieldPairList(bean,
							DeviceLookupEnum.PARALLELPORT);
					sb.append(generateDeviceInfoSB(pairList));
				}
				for (PointingDeviceBean bean : systemInfo.getPointingDevicesById(0)) {
					sb.append("Pointing Device\r\n");
					List<Pair<String, Object>> pairList = systemInfoFilter.getDeviceFieldPairList(bean,
							DeviceLookupEnum.POINTINGDEVICE);
					sb.append(generateDeviceInfoSB(pairList));
				}
				for (PortConnectorBean bean : systemInfo.getPortConnectorsById(0)) {
					sb.append("Port Connector\r\n");
					List<Pair<String, Object>> pairList = systemInfoFilter.getDeviceFieldPairList(bean,
							DeviceLookupEnum.PORTCONNECTOR);
					sb.append(generateDeviceInfoSB(pairList));
				}
				for (SerialPortBean bean : systemInfo.getSerialPortsById(0)) {
					sb.append("Serial Port\r\n");
					List<Pair<String, Object>> pairList = systemInfoFilter.getDeviceFieldPairList(bean,
							DeviceLookupEnum.SERIALPORT);
					sb.append(generateDeviceInfoSB(pairList));
				}
				for (VideoControllerBean bean : systemInfo.getVideoControllersById(0)) {
					sb.append("Video Controller\r\n");
					List<Pair<String, Object>> pairList = systemInfoFilter.getDeviceFieldPairList(bean,
							DeviceLookupEnum.VIDEOCONTROLLER);
					sb.append(generateDeviceInfoSB(pairList));
				}
				for (StartupCommandBean bean : systemInfo.getStartupCommandById(0)) {
					sb.append("Startup Command\r\n");
					List<Pair<String, Object>> pairList = systemInfoFilter.getDeviceFieldPairList(bean,
							DeviceLookupEnum.STARTUPCMD);
					sb.append(generateDeviceInfoSB(pairList));
				}
            }
            sb.append("-----------------------------\r\n");
            sb.append("Report for System Information - End\r\n");
            sb.append("-----------------------------\r\n");
            // The US locale keeps weekday and month names in English on every server. The kk
            // pattern prints hours from 1 to 24.
            sb.append("Generated at " + new SimpleDateFormat("EEE MMM dd kk:mm:ss yyyy", Locale.US).format(new Date()) + "\r\n");
            return sb.toString();
        }
    }

    // Converts a value to report text. Null becomes an empty string, a Date is formatted as
    // MM/dd/yy in the default locale, and any other value uses toString. It is shared by the CSV
    // rows and by the JSON array parsing in generateDeviceInfoSB.
    private String convert(Object obj) {
        if (obj == null) {
            return "";
        }
        if (obj instanceof Date) {
            return new SimpleDateFormat("MM/dd/yy").format(obj);
        }
        return obj.toString();
    }
}
