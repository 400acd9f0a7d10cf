/*
 * Mutable request for a partial update of one scheduled task setting. settingId is always needed.
 * Every other field is optional, and null means keep the stored value. Each optional getter wraps
 * its field in Optional, so the updater applies only the fields that are present.
 */
package com.velvera.ssm.usecase.tasks.scheduler.setting.update;

import com.velvera.ssm.domain.tasks.scheduler.ScheduledSetting;
import com.velvera.ssm.domain.usecase.Input;

import java.util.List;
import java.util.Optional;

public class UpdateScheduledTaskSettingInput implements Input {

  private static final long serialVersionUID = 1;

  /**
   * Must parse as an int; otherwise the update reports the setting as not found before any lookup.
   */
  private String settingId;
  private String name;
  private Boolean isEnabled;
  private ScheduledSetting scheduledSetting;
  /**
   * JSON object text that is merged into the stored params key by key; it does not replace them.
   */
  private String params;
  /**
   * When set, replaces the whole stored target list rather than adding to it.
   */
  private List<String> targetIds;

  public String getSettingId() {
    return settingId;
  }

  public void setSettingId(String settingId) {
    this.settingId = settingId;
  }

  public Optional<String> getName() {
    return Optional.ofNullable(name);
  }

  public void setName(String name) {
    this.name = name;
  }

  public Optional<Boolean> isEnabled() {
    return Optional.ofNullable(isEnabled);
  }

  public void setEnabled(Boolean isEnabled) {
    this.isEnabled = isEnabled;
  }

  public Optional<ScheduledSetting> getScheduledSetting() {
    return Optional.ofNullable(scheduledSetting);
  }

  public void setScheduledSetting(ScheduledSetting scheduledSetting) {
    this.scheduledSetting = scheduledSetting;
  }

  public Optional<String> getParams() {
    return Optional.ofNullable(params);
  }

  public void setParams(String params) {
    this.params = params;
  }

  public Optional<List<String>> getTargetIds() {
    return Optional.ofNullable(targetIds);
  }

  public void setTargetIds(List<String> targetIds) {
    this.targetIds = targetIds;
  }

}
