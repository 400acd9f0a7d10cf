/*
 * Request data for updating a device's triggers: the options to apply, the target device given by
 * id or bean, an update policy and a validation switch. Getters for device id and bean return
 * Optional, so callers can tell an unset value apart.
 */
package com.velvera.ssm.callhome.usecase.triggermanagement;

import com.velvera.ssm.callhome.dao.vo.DeviceBean;
import com.velvera.ssm.domain.usecase.Input;

import java.util.List;
import java.util.Optional;

public class UpdateDeviceTriggersInput implements Input {

        /**
         * How the trigger update is applied. The values are passed through unchanged and not read
         * here.
         */
        public enum UpdatePolicy {
                SINGLE,
                INTERSECTION,
                UNION
        }

        /**
         * Transient, so Java serialization of this input drops the option list; the same applies
         * to deviceBean.
         */
        private transient List<TriggerOption> triggerOption;

        /**
         * Boxed so it can stay null until setDeviceId is called; the setter takes a primitive, so
         * it cannot clear it back to null.
         */
        private Integer deviceId;

        private transient DeviceBean deviceBean;

        private UpdatePolicy updatePolicy;

        public UpdateDeviceTriggersInput() {

        }

        public List<TriggerOption> getTriggerOption() {
                return triggerOption;
        }

        public void setTriggerOption(List<TriggerOption> triggerOption) {
                this.triggerOption = triggerOption;
        }

        /**
         * Empty until setDeviceId has been called.
         */
        public Optional<Integer> getDeviceId() {
                return Optional.ofNullable(deviceId);
        }

        public void setDeviceId(int deviceId) {
                this.deviceId = deviceId;
        }

        public Optional<DeviceBean> getDeviceBean() {
                return Optional.ofNullable(deviceBean);
        }

        public void setDeviceBean(DeviceBean deviceBean) {
                this.deviceBean = deviceBean;
        }

        public UpdatePolicy getUpdatePolicy() {
                return updatePolicy;
        }

        public void setUpdatePolicy(UpdatePolicy updatePolicy) {
                this.updatePolicy = updatePolicy;
        }

        /**
         * Defaults to false when not set.
         */
        private boolean runValidation;

        public boolean isRunValidation() {
                return runValidation;
        }

        public void setRunValidation(boolean runValidation) {
                this.runValidation = runValidation;
        }

}
