/*
 * Writes call-home history as a CSV file, one row per event. create builds the report folder,
 * claims a file name no other report holds, opens a UTF-8 writer and writes the header; each write
 * turns a bean into one row of 24 quoted cells and buffers it; closeAndGetFile closes the writer
 * and returns the file. The writer and the file are instance state, so create must run before any
 * write, and an instance holds one report at a time. Rows from both bean types use the same column
 * layout, in HEADER order.
 */
package com.velvera.ssm.callhome.usecase.report.impl;

import com.velvera.ssm.callhome.core.notification.NotificationLog;
import com.velvera.ssm.callhome.core.notification.SensorItemBean;
import com.velvera.ssm.callhome.dao.vo.DeviceTriggerBean;
import com.velvera.ssm.callhome.dao.vo.EventLogBean;
import com.velvera.ssm.callhome.dao.vo.ReportViewBean;
import com.velvera.ssm.callhome.usecase.report.IReportGenerator;
import com.velvera.ssm.common.Cleaner;
import com.velvera.ssm.common.DateUtil;
import com.velvera.ssm.common.SsmHomeUtil;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.server.web.util.TimeZoneUtils;
import com.velvera.ssm.web.SSMWebConfig;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

public class CsvReportGenerator implements IReportGenerator {

	/**
	 * Twenty-four column names, filled by generate in this order: ten event and device columns,
	 * three per notification level, four setup columns, then one trigger column and one error
	 * column per level. Every cell in a row is followed by a comma, so rows end with a trailing
	 * comma that this header lacks.
	 */
	private static final String HEADER = "Event ID,Date,Device,Asset Tag,"
			+ "System Model Number,System Serial Number,Motherboard Model Number,Motherboard Serial Number ,BMC IP Address,Service Key,"
			+ "Local Administrator.Summary,Local Administrator.Problematic Items,Local Administrator.Recovered Items,"
			+ "Velvera Service.Summary,Velvera Service.Problematic Items,Velvera Service.Recovered Items,"
			+ "Setup,Customer,Recipients,Site Location,Local Administrator.Trigger Setting,Velvera Service.Trigger Setting,"
			+ "Local Administrator.Error Info,Velvera Service.Error Info";
	private static final String REPORT_FOLDER = "callhome_report";
	private static final String REPORT_FILENAME = "HistoryReport_";
	/**
	 * Level 1 fills the Local Administrator columns and level 2 the Velvera Service columns,
	 * because level 1 is always appended first.
	 */
	private static final int NOTIFICATION_LEVEL_1 = 1;
	private static final int NOTIFICATION_LEVEL_2 = 2;

	/**
	 * CRLF ends each row and also separates the lines inside one multi-line quoted cell, such as
	 * the several triggers of one level.
	 */
	private static final String LINE_SEPERATOR = "\r\n";

	/**
	 * Opened by create; close passes only bufferedWriter to Cleaner, and fileWriter is the stream
	 * beneath it.
	 */
	private Writer fileWriter;
	private BufferedWriter bufferedWriter;
	private File csvReport;

	@Override
	public void create() throws IOException {
		// Reports are written under the SSM home, below the default web context's
		// WebContent/temp_resource folder.
		Path reportPath = Paths.get(SsmHomeUtil.getSsmHomePath(), SSMWebConfig.DEFAULT_CONTEXT_PATH,
				"WebContent", "temp_resource", REPORT_FOLDER);
		if (!reportPath.toFile().exists()) {
			FileUtil.createFolder(reportPath.toString());
		}

		// The name has second resolution. A report started in the same second as another one
		// gets a numeric suffix, so each report is written to a file of its own.
		String date = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());

		csvReport = reportPath.resolve(StringUtil.apendStrings(REPORT_FILENAME, date, ".csv")).toFile();
		// createNewFile returns false when the name is already taken, so the loop tries _1, _2 and
		// higher suffixes until one is created, e.g. HistoryReport_<stamp>.csv, then
		// HistoryReport_<stamp>_1.csv.
		for (int i = 1; !csvReport.createNewFile(); i++) {
			csvReport = reportPath.resolve(StringUtil.apendStrings(REPORT_FILENAME, date + "_" + i, ".csv")).toFile();
		}
		// The file was just created empty, so append mode still makes the header its first line;
		// all text is encoded as UTF-8.
		fileWriter = new OutputStreamWriter(new FileOutputStream(csvReport.getAbsoluteFile(), true), StandardCharsets.UTF_8);
		bufferedWriter = new BufferedWriter(fileWriter);

		// The header has no line ending of its own, unlike generated rows, so CRLF is added here.
		writeToFile(generateHeader() + LINE_SEPERATOR);
	}

	@Override
	public void write(EventLogBean aEventLogBean) throws IOException {
		// Deprecated path; it builds the same columns as the ReportViewBean row, but reads setup
		// and customer through nested beans.
		String content = generate(aEventLogBean);
		writeToFile(content);
	}

	@Override
	public void write(ReportViewBean aReportViewBean) throws IOException {
		String content = generate(aReportViewBean);
		writeToFile(content);
	}

	@Override
	public File closeAndGetFile() {
		// Returns the file that create claimed, or null if create never ran.
		close();
		return csvReport;
	}

	private String generateHeader() {
		return HEADER;
	}

	private String generate(EventLogBean eventLog) {
		StringBuilder content = new StringBuilder();

		appendCsvField(content, eventLog.getEventLogId());
		// getDatetime is wrapped in a Date as epoch milliseconds and formatted in the zone that
		// TimeZoneUtils returns.
		appendCsvField(content, DateUtil.toUTCDateTimeString(new Date(eventLog.getDatetime()), TimeZoneUtils.getCurrentTimeZone()));
		// The host name fills the Device column.
		appendCsvField(content, eventLog.getHostName());
        appendCsvField(content, eventLog.getDevice().getAssetTag());
        appendCsvField(content, eventLog.getDevice().getSystemModelNumber());
        appendCsvField(content, eventLog.getDevice().getSystemSerialNumber());
        appendCsvField(content, eventLog.getDevice().getMBModelNumber());
        appendCsvField(content, eventLog.getDevice().getMBSerialNumber());
        appendCsvField(content, eventLog.getDevice().getIPAddress());
        // The PK validity period fills the Service Key column.
        appendCsvField(content, eventLog.getDevice().getPKValidityPeriod());
        // Each level takes three columns: summary, problem items, recovered items.
        appendNotificationLogs(content, eventLog.getNotificationLog(NOTIFICATION_LEVEL_1));
        appendNotificationLogs(content, eventLog.getNotificationLog(NOTIFICATION_LEVEL_2));
        appendCsvField(content, eventLog.getSetup().getSetupName());
        appendCsvField(content, eventLog.getSetup().getCustomer().getCompany());
        appendCsvField(content, eventLog.getSetup().getRecipientNames());
        // The contract company fills the Site Location column.
        appendCsvField(content, eventLog.getDevice().getContract().getCompany());
        // Only DeviceTriggerBean entries are kept; other trigger types are dropped before the
        // levels are split.
        List<DeviceTriggerBean> triggers = eventLog.getTriggerSetting().stream()
			.filter( t -> t instanceof DeviceTriggerBean)
			.map( t -> (DeviceTriggerBean)t)
			.collect(Collectors.toList());
		appendTriggers(content, triggers);
		appendErrors(content, eventLog.getErrors());

        content.append(LINE_SEPERATOR);
        return content.toString();
    }

	/**
	 * Same layout as the EventLogBean row, but setup name, customer and recipients come straight
	 * from the view bean.
	 */
	private String generate(ReportViewBean reportViewBean) {
		StringBuilder content = new StringBuilder();

		appendCsvField(content, reportViewBean.getEventLogId());
		appendCsvField(content, DateUtil.toUTCDateTimeString(new Date(reportViewBean.getDatetime()), TimeZoneUtils.getCurrentTimeZone()));
		appendCsvField(content, reportViewBean.getHostName());
		appendCsvField(content, reportViewBean.getDevice().getAssetTag());
		appendCsvField(content, reportViewBean.getDevice().getSystemModelNumber());
		appendCsvField(content, reportViewBean.getDevice().getSystemSerialNumber());
		appendCsvField(content, reportViewBean.getDevice().getMBModelNumber());
		appendCsvField(content, reportViewBean.getDevice().getMBSerialNumber());
		appendCsvField(content, reportViewBean.getDevice().getIPAddress());
		appendCsvField(content, reportViewBean.getDevice().getPKValidityPeriod());
		appendNotificationLogs(content, reportViewBean.getNotificationLog(NOTIFICATION_LEVEL_1));
		appendNotificationLogs(content, reportViewBean.getNotificationLog(NOTIFICATION_LEVEL_2));
		appendCsvField(content, reportViewBean.getSetupName());
		appendCsvField(content, reportViewBean.getCustomerName());
		appendCsvField(content, reportViewBean.getRecipientNames());
		appendCsvField(content, reportViewBean.getDevice().getContract().getCompany());
		List<DeviceTriggerBean> triggers = reportViewBean.getTriggerSettings().stream()
			.filter( t -> t instanceof DeviceTriggerBean)
			.map( t -> (DeviceTriggerBean)t)
			.collect(Collectors.toList());
		appendTriggers(content, triggers);
		appendErrors(content, reportViewBean.getErrors());

		content.append(LINE_SEPERATOR);
		return content.toString();
	}

	/**
	 * Gathers the error messages of each level into its own cell, one message per line; errors of
	 * any other level are left out.
	 */
	private void appendErrors(StringBuilder sb, List<EventLogBean.ErrorResult> list) {
		StringBuilder field1 = new StringBuilder();
		StringBuilder field2 = new StringBuilder();
		for (EventLogBean.ErrorResult error : list) {
			// A message set on the error wins; otherwise the attached exception's message is used.
			String msg = error.getMessage() != null ? error.getMessage() : error.getException().getMessage();
			switch (error.getLevel()) {
				case NOTIFICATION_LEVEL_1:
					field1.append(msg).append(LINE_SEPERATOR);
					break;
				case NOTIFICATION_LEVEL_2:
					field2.append(msg).append(LINE_SEPERATOR);
					break;
			}
		}
		appendCsvField(sb, field1.toString());
		appendCsvField(sb, field2.toString());
	}

	/**
	 * Each trigger of a level becomes one line in that level's cell; triggers of other levels are
	 * skipped.
	 */
	private void appendTriggers(StringBuilder sb, List<DeviceTriggerBean> list) {
		StringBuilder field1 = new StringBuilder();
		StringBuilder field2 = new StringBuilder();
		for (DeviceTriggerBean trigger : list) {
			switch (trigger.getLevel()) {
				case NOTIFICATION_LEVEL_1:
					fillTriggerSetting(field1, trigger);
					break;
				case NOTIFICATION_LEVEL_2:
					fillTriggerSetting(field2, trigger);
					break;
			}
		}
		appendCsvField(sb, field1.toString());
		appendCsvField(sb, field2.toString());
	}

	private void fillTriggerSetting(StringBuilder sb, DeviceTriggerBean trigger) {
		sb.append(trigger.getName()).append(": ");
		if (trigger.isError()) {
			sb.append("Error, ");
		}
		if (trigger.isCritical()) {
			sb.append("Critical, ");
		}
		if (trigger.isWarning()) {
			sb.append("Warning, ");
		}
		// Drops the last two characters: the ", " after the last flag, or ": " when no flag is
		// set. E.g. a trigger named Fan with error and warning gives "Fan: Error, Warning", and
		// with no flags just "Fan".
		sb.delete(sb.length()-2, sb.length());
		sb.append(LINE_SEPERATOR);
	}

	/**
	 * Quoting every cell and doubling inner quotes keeps commas and CRLFs inside one cell; e.g. a
	 * "b" becomes "a ""b""",. A null field becomes an empty quoted cell.
	 */
	private void appendCsvField(StringBuilder sb, String field) {
		sb.append("\"");
		sb.append(field == null ? "" : field.replace("\"", "\"\""));
		sb.append("\"");
		sb.append(",");
	}

	/**
	 * Builds one cell that lists every sensor item, one per line; a null list gives an empty cell.
	 */
	private void appendItems(StringBuilder sb, List<SensorItemBean> items, boolean isRecoverItem) {
		StringBuilder message = new StringBuilder();
		if (items != null) {
			for (SensorItemBean item : items) {
				if(isRecoverItem) {
					// Recovered items name the event they recovered from, e.g. "[#Recovered from
					// Event ID: 42] " before the message.
					message.append("[#Recovered from Event ID: ").append(item.getSourceEventId()).append("] ");
				}
				message.append(item.getOriginalFullMessage());
				// A reading is shown with its time only for items that are not new; new items get
				// [NEW] instead.
				if(item.getSensorReading() != null && !item.isNew()) {
					message.append(" [").append(item.getTime())
						.append(", ").append(item.getSensorReading()).append("]");
				}
				if(item.isNew()) {
					message.append(" [NEW]");
				}
				message.append(LINE_SEPERATOR);
			}
		}
		CsvReportGenerator.this.appendCsvField(sb, message.toString());
	}

	private void appendNotificationLogs(StringBuilder content, NotificationLog notificationLog) {
		if (notificationLog == null) {
			// A missing log still yields three empty cells, so later columns stay aligned with the
			// header.
			IntStream.range(0, 3).forEach(i -> appendCsvField(content, null));
		} else {
			appendCsvField(content, notificationLog.getSummary());
			appendItems(content, notificationLog.getProblemItems(), false);
			appendItems(content, notificationLog.getRecoverItems(), true);
		}
	}

	private void writeToFile(String text) throws IOException {
		try {
			// On a failed write, the writer is closed before the IOException reaches the caller.
			bufferedWriter.write(text);
		} catch(IOException ex) {
			close();
			throw ex;
		}
	}

	private void close() {
		Cleaner.close(bufferedWriter);
	}

}
