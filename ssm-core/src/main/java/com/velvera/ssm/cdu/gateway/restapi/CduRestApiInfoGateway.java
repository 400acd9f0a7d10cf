/*
 * Implements the CDU health gateway over the device's REST API through one resource controller.
 * Each public call first points the controller at the credential's IP and login, then fetches
 * resources. A health read pulls the root resource, then the device list, then the sensor list,
 * and fills one CduHealth from them. Controller request failures are mapped onto the gateway's own
 * exception types. The controller's target and login are shared state that every call overwrites.
 */
package com.velvera.ssm.cdu.gateway.restapi;

import com.velvera.ssm.cdu.domain.CduHealth;
import com.velvera.ssm.cdu.domain.CduStatus;
import com.velvera.ssm.cdu.domain.CduSystemInfo;
import com.velvera.ssm.cdu.domain.DeviceStatus;
import com.velvera.ssm.cdu.domain.SensorStatus;
import com.velvera.ssm.cdu.gateway.BadCredentialException;
import com.velvera.ssm.cdu.gateway.CduCredential;
import com.velvera.ssm.cdu.gateway.CduHealthNotFoundException;
import com.velvera.ssm.cdu.gateway.CduInfoGateway;
import com.velvera.ssm.cdu.gateway.CheckCduHealthException;
import com.velvera.ssm.cdu.gateway.UnknownCduStatusException;
import com.velvera.ssm.cdu.gateway.restapi.exception.CduResourceBadCredentialException;
import com.velvera.ssm.cdu.gateway.restapi.exception.CduResourceNotFoundException;
import com.velvera.ssm.cdu.gateway.restapi.exception.CduResourceRequestException;
import com.velvera.ssm.cdu.gateway.restapi.resource.CduResource;
import com.velvera.ssm.cdu.gateway.restapi.resource.CduResourceController;
import com.velvera.ssm.cdu.gateway.restapi.resource.DeviceListResource;
import com.velvera.ssm.cdu.gateway.restapi.resource.SensorListResource;
import com.velvera.ssm.common.net.HttpURIBuilder;
import com.velvera.ssm.plugin.ExitCodeEnum;

import java.net.URI;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CduRestApiInfoGateway implements CduInfoGateway {
	private static final Logger LOGGER = LoggerFactory.getLogger(CduRestApiInfoGateway.class);
	private static final String UNKNOWN_CDU_STATUE = "Unrecognized CDU status: ";
	/**
	 * Holds the target host and login; setCredential rewrites them at the start of each public
	 * call.
	 */
	private final CduResourceController resourceController;

	public CduRestApiInfoGateway(CduResourceController resourceController) {
		this.resourceController = resourceController;
	}

	/**
	 * The three fetches run in order and any failure aborts the whole read, so no partially filled
	 * CduHealth is returned. UnknownCduStatusException from setCduSystem is already a
	 * CheckCduHealthException and passes through the catch clauses untouched.
	 */
	@Override
	public CduHealth getCduHealth(CduCredential cduCredential) throws CheckCduHealthException {
		// The controller must be retargeted before any of the requests below.
		setCredential(cduCredential);
		try {
			CduHealth cduHealth = new CduHealth();
			setCduSystem(cduHealth);
			setDeviceStatus(cduHealth);
			setSensorStatus(cduHealth);
			return cduHealth;
		} catch (CduResourceBadCredentialException e) {
			throw new BadCredentialException(e);
		} catch (CduResourceNotFoundException e) {
			throw new CduHealthNotFoundException(e);
		} catch (CduResourceRequestException e) {
			throw new CheckCduHealthException(e);
		}
	}

	/**
	 * Probes reachability and login by fetching only the root resource. Any request failure is
	 * logged and returned as false rather than thrown, so a wrong password and an unreachable host
	 * look the same to the caller.
	 */
	@Override
	public boolean canExecute(CduCredential cduCredential) {
		setCredential(cduCredential);
		try {
			resourceController.getCduResource();
			return true;
		} catch (CduResourceRequestException e) {
			LOGGER.warn("Failed to query CDU rest API: ", e);
			return false;
		}
	}

	private void setCredential(CduCredential cduCredential) {
		// Only the host comes from the credential; the rest of the URI is whatever HttpURIBuilder
		// produces by default.
		URI rootSservice = HttpURIBuilder.custom()
				.withHost(cduCredential.getIp())
				.build();
		resourceController.setRootService(rootSservice);
		resourceController.setUsername(cduCredential.getAccount());
		resourceController.setPassword(cduCredential.getPassword());
	}

	private void setCduSystem(CduHealth cduHealth) throws CduResourceRequestException, UnknownCduStatusException {
		CduResource cduResource = resourceController.getCduResource();
		// An unmatched raw status stops the whole health read, before any device or sensor request
		// is made.
		Optional<CduStatus> optCduStatus = CduStatus.getCduStatusByRawValue(cduResource.getCduStatus());
		if(optCduStatus.isEmpty()) {
			throw new UnknownCduStatusException(UNKNOWN_CDU_STATUE + cduResource.getCduStatus());
		}
		CduStatus cduStatus = optCduStatus.get();
		cduHealth.setCduStatus(cduStatus);
		// The overall health exit code derives only from the CDU status, never from the devices or
		// sensors gathered afterwards.
		cduHealth.setCduHealthStatus(getCduHealthStatusByCduStatus(cduStatus));
		cduHealth.setCduSystemInfo(getCduSystemInfo(cduResource));
	}

	private CduSystemInfo getCduSystemInfo(CduResource cduResource) {
		CduSystemInfo cduSystemInfo = new CduSystemInfo();
		cduSystemInfo.setModel(cduResource.getModel());
		cduSystemInfo.setPartNumber(cduResource.getPartNumber());
		cduSystemInfo.setFwVersion(cduResource.getFirmwareVersion());
		cduSystemInfo.setSerialNumber(cduResource.getSerialNumber());
		return cduSystemInfo;
	}

	/**
	 * The alert, emergency-stop, memory and condensation states map to CRITICAL, the
	 * sensor-warning state to WARNING, and the two OK states to OK. Example:
	 * OK_CONTROL_UNIT_RIGHT_IS_RUNNING gives OK, and WARNING_CHECK_SENSOR_VALUE gives WARNING.
	 */
	private static ExitCodeEnum getCduHealthStatusByCduStatus(CduStatus cduStatus) {
		ExitCodeEnum exitCode = ExitCodeEnum.UNKNOWN;
		switch (cduStatus) {
			case EMERGENCY_STOPPED:
			case MEMORY_ERROR:
			case CONDENSATION_MAY_OCCUR:
			case ALERT_CHECK_DEVICE_AND_SENSOR:
			case ALERT_CONTROL_UNIT_RIGHT_IS_NG:
			case ALERT_CONTROL_UNIT_LEFT_IS_NG:
			case ALERT_CHECK_DEVICE_STATUS:
			case ALERT_CHECK_SENSOR_VALUE:
				exitCode = ExitCodeEnum.CRITICAL;
				break;
			case WARNING_CHECK_SENSOR_VALUE:
				exitCode = ExitCodeEnum.WARNING;
				break;
			case OK:
			case OK_CONTROL_UNIT_RIGHT_IS_RUNNING:
				exitCode = ExitCodeEnum.OK;
				break;
			// Any status not named above keeps the UNKNOWN initial value.
			default:
				break;
		}
		return exitCode;
	}

	/**
	 * Every device entry is converted in order, one DeviceStatus each. Entries the converter
	 * cannot map still appear, as UNKNOWN placeholders, rather than being dropped.
	 */
	private void setDeviceStatus(CduHealth cduHealth) throws CduResourceRequestException {
		DeviceListResource deviceListResources = resourceController.getDeviceResources();
		List<DeviceStatus> deviceStatus = deviceListResources.getDevices()
				.stream()
				.map(DeviceStatusConverter::convertDeviceResourceToDeviceStatus)
				.collect(Collectors.toList());
		cduHealth.setDeviceStatusList(deviceStatus);
	}

	/**
	 * Sensors follow the same pattern; unrecognised sensors are kept and marked UNKNOWN by the
	 * converter.
	 */
	private void setSensorStatus(CduHealth cduHealth) throws CduResourceRequestException {
		SensorListResource sensorListResource = resourceController.getSensorResources();
		List<SensorStatus> sensorStatus = sensorListResource.getSensors()
				.stream()
				.map(SensorStatusConverter::convertSensorResourceToSensorStatus)
				.collect(Collectors.toList());
		cduHealth.setSensorStatusList(sensorStatus);
	}
}
