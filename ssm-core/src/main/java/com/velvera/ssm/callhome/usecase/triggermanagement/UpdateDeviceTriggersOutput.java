/*
 * An empty result: a run that succeeds returns no data.
 */
package com.velvera.ssm.callhome.usecase.triggermanagement;

import com.velvera.ssm.domain.usecase.Output;

public class UpdateDeviceTriggersOutput implements Output {

}
