/*
 * Holds a serializable snapshot of one notification: the problem and recovered beans, the problem
 * beans split into sensor, SelRecord and Other lists, the summary texts, a message and a level
 * string. NotificationData.createLog sets every field. When a summary or the message was never
 * set, its getter derives it from the item lists and caches the text in the field. Every list
 * getter returns an empty list in place of null.
 */
package com.velvera.ssm.callhome.core.notification;

import com.velvera.ssm.plugin.SeverityEnum;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NotificationLog implements Serializable {
    private static final long serialVersionUID = 1L;
    
    /**
     * Case-insensitive; captures the digits after the first "level" found anywhere in the string.
     */
    private static Pattern levelPattern = Pattern.compile("level(\\d+)", Pattern.CASE_INSENSITIVE);

    private String level; // level1, level2
    private List<SensorItemBean> problemItems;
    private List<SensorItemBean> recoverItems;
    private String problemSummary;
    private String recoverSummary;
    private String message;
    private List<SensorItemBean> sensorProblemItems;
    private List<SensorItemBean> selProblemItems;
    private List<SensorItemBean> otherProblemItems;
    
    public List<SensorItemBean> getProblemItems() {
        if (problemItems == null) {
            return Collections.emptyList();
        }
        return problemItems;
    }
    
    public void setProblemItems(List<SensorItemBean> aProblemItems) {
        this.problemItems = aProblemItems;
    }
    
    public List<SensorItemBean> getRecoverItems() {
        if (recoverItems == null) {
            return Collections.emptyList();
        }
        return recoverItems;
    }
    
    public void setRecoverItems(List<SensorItemBean> aRecoverItems) {
        this.recoverItems = aRecoverItems;
    }
    
    /**
     * These counts return 0 while no problem items are set, and they use the same
     * SeverityEnum.parse rule as NotificationData.
     */
    private int getErrorNum() {
        if (problemItems == null) {
            return 0;
        }
        return (int) problemItems.stream()
                .filter(e -> SeverityEnum.parse(e.getSeverity()) == SeverityEnum.ERROR)
                .count();
    }
    
    private int getCriticalNum() {
        if (problemItems == null) {
            return 0;
        }
        return (int) problemItems.stream()
                .filter(e -> SeverityEnum.parse(e.getSeverity()) == SeverityEnum.CRITICAL)
                .count();
    }
    
    private int getWarningNum() {
        if (problemItems == null) {
            return 0;
        }
        return (int) problemItems.stream()
                .filter(e -> SeverityEnum.parse(e.getSeverity()) == SeverityEnum.WARNING)
                .count();
    }

    /**
     * Derived only when no summary was stored, then cached, so later changes to the items do not
     * alter it. Deriving it calls getLevelNum, so level must already be set.
     */
    public String getProblemSummary() {
        if (problemSummary == null) {
            StringBuffer summary = new StringBuffer();
            summary.append("Error items: ").append(getErrorNum());
            if (getLevelNum() == 1) {
                // Critical and warning are only for level1
                summary.append(", ");
                summary.append("Critical items: ").append(getCriticalNum()).append(", ");
                summary.append("Warning items: ").append(getWarningNum());
            }
            problemSummary = summary.toString();
        }
        return problemSummary;
    }
    
    public void setProblemSummary(String aProblemSummary) {
        problemSummary = aProblemSummary;
    }

    /**
     * For example, 3 recovered items give "Recovered items: 3", and unset items give 0.
     */
    public String getRecoverSummary() {
        if (recoverSummary == null) {
            recoverSummary = "Recovered items: " + (recoverItems == null ? 0 : recoverItems.size());
        }
        return recoverSummary;
    }

    public void setRecoverSummary(String aRecoverSummary) {
        recoverSummary = aRecoverSummary;
    }
    
    /**
     * For example, at level 1 this gives "Error items: 1, Critical items: 0, Warning items: 2,
     * Recovered items: 3".
     */
    public String getSummary() {
        return getProblemSummary() + ", " + getRecoverSummary();
    }
    
    /**
     * When no message was stored, builds the same per-item lines as NotificationData.createLog and
     * caches them.
     */
    public String getMessage() {
        if (message == null) {
            StringBuffer sb = new StringBuffer();
            for (SensorItemBean item : getProblemItems()) {
                sb.append(item.getSeverity()).append(", ");
                sb.append(item.getTime()).append(", ");
                sb.append(item.getSensorType());
                if (item.getMessage() != null && !item.getMessage().isEmpty()) {
                    sb.append(", ").append(item.getMessage());
                }
                sb.append("\n");
            }
            message = sb.toString();
        }
        return message;
    }
    
    public void setMessage(String aMessage) {
        this.message = aMessage;
    }

    public String getLevel() {
        return level;
    }
    
    /**
     * For example, "Level2" gives 2 because matching ignores case, and "xlevel12y" gives 12. A
     * string without a match gives 0.
     */
    public int getLevelNum() {
        Matcher m = levelPattern.matcher(level);
        if (m.find()) {
            return Integer.parseInt(m.group(1));
        } else {
            return 0;
        }
    }

    public void setLevel(String aLevel) {
        this.level = aLevel;
    }

    public List<SensorItemBean> getSensorProblemItems() {
        if (sensorProblemItems == null) {
            return Collections.emptyList();
        }
        return sensorProblemItems;
    }

    public void setSensorProblemItems(List<SensorItemBean> problemSensorItems) {
        sensorProblemItems = problemSensorItems;
    }

    public List<SensorItemBean> getSelProblemItems() {
        if (selProblemItems == null) {
            return Collections.emptyList();
        }
        return selProblemItems;
    }

    public void setSelProblemItems(List<SensorItemBean> problemSelItems) {
        selProblemItems = problemSelItems;
    }
    public List<SensorItemBean> getOtherProblemItems() {
        if (otherProblemItems == null) {
            return Collections.emptyList();
        }
        return otherProblemItems;
    }

    public void setOtherProblemItems(List<SensorItemBean>otherProblemItems) {
        this.otherProblemItems = otherProblemItems;
    }
}
