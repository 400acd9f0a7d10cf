/*
 * The functions that the agent web's tab pages call from their Java (AgentTabBasePage.renderHead loads it on each of them):
 * the health page's refreshes, the alert configuration's checks, the monitor items' results, the flash BIOS page and the
 * dialogs of a running task. openDialog/appendHelpIcon and enableLoading/disableLoading are BasePage.js's.
 */

/* A dialog that shows a running task (install, flash, restart, countdown) has no close button; the task's end shows it again. */
function checkDialogClosed() {
	$('.ui-dialog:visible .ui-dialog-titlebar-close').hide();
}

/* Health page: a group of items (fans, voltages, temperatures, switches, storage) shows its heading only when it has items. */
function showHealthGroups(aGroups) {
	$(aGroups).each(function() {
		$(this).toggle($(this).find('.healthInfo_item').length > 0);
	});
}

function updateContent() {
	showHealthGroups('.health-items .health-group');
}

function updateSwitch() {
	showHealthGroups('.health-switches');
}

$(function() {
	updateContent();
	updateSwitch();
});

/*
 * Alert configuration. The save keeps the typed values of a channel only while its switch is on (AlertConfigPage), so
 * the text fields of a channel that is off are read-only and its test button is off; the checks are the ones the health
 * shell applies to config/polling.properties (ConfigValidUtil).
 */
var ALERT_FIELDS = {
	polling: ['maxbackupindex', 'to', 'smtp', 'port', 'from', 'username', 'password', 'trapreceiver', 'sendTestMail', 'sendTrap'],
	log: ['maxbackupindex'],
	mail: ['to', 'smtp', 'port', 'from', 'username', 'password', 'sendTestMail'],
	authentic: ['username', 'password'],
	trap: ['trapreceiver', 'sendTrap']
};

function alertField(aName) {
	return $('form [name="' + aName + '"]');
}

function isAlertOn(aName) {
	return alertField(aName).is(':checked');
}

function setAlertField(aName, aOff) {
	var field = alertField(aName);
	field.filter('[type="text"], [type="password"]').prop('readOnly', aOff);
	field.filter('[type="submit"]').prop('disabled', aOff);
}

function checkFieldStatus() {
	$.each(ALERT_FIELDS.polling, function(i, aName) {
		setAlertField(aName, false);
	});
	$.each(ALERT_FIELDS, function(aSwitch, aFields) {
		if (!isAlertOn(aSwitch)) {
			$.each(aFields, function(i, aName) {
				setAlertField(aName, true);
			});
		}
	});
}

$(function() {
	$.each(ALERT_FIELDS, function(aSwitch) {
		alertField(aSwitch).on('change', checkFieldStatus);
	});
	checkFieldStatus();
});

/* false (after telling the user) when a field is empty, or not a whole number where aMin is given, or not above aMin */
function checkAlertField(aName, aMin) {
	var value = $.trim(alertField(aName).val() || '');
	var message = null;
	if (value.length === 0) {
		message = 'The value of ' + aName + ' can not be empty.';
	} else if (aMin !== undefined && !/^[0-9]+$/.test(value)) {
		message = 'The ' + aName + ' is not a valid integer value.';
	} else if (aMin !== undefined && parseInt(value, 10) <= aMin) {
		message = 'The ' + aName + ' must be larger than ' + aMin + (aName === 'pollinginterval' ? ' seconds.' : '.');
	}
	if (message !== null) {
		alert(message);
		alertField(aName).focus();
		return false;
	}
	return true;
}

function configFormValidate() {
	if (!isAlertOn('polling')) {
		return true;
	}
	return checkAlertField('pollinginterval', 2)
		&& (!isAlertOn('log') || checkAlertField('maxbackupindex', -1))
		&& (!isAlertOn('mail') || testMailValidate())
		&& (!isAlertOn('trap') || trapValidate());
}

function testMailValidate() {
	return checkAlertField('to') && checkAlertField('from') && checkAlertField('smtp') && checkAlertField('port', 0)
		&& (!isAlertOn('authentic') || (checkAlertField('username') && checkAlertField('password')));
}

function trapValidate() {
	return checkAlertField('trapreceiver');
}

function saveFormSuccess() {
	alert('The configuration is saved.');
}

/* Monitor items: the save's validation error flag (set by its error answer, cleared when the call completes) */
var isMonitorItemValidateError = false;

/* Each temperature limit in degrees Celsius shows its value in degrees Fahrenheit beside it. */
$.createDegreeF = function() {
	$('input[name^="temperatureList:"][name$=":highLimit"]').each(function() {
		var input = $(this);
		var degreeF = input.parent().find('.degreeF');
		if (degreeF.length === 0) {
			degreeF = $('<span class="degreeF"></span>').appendTo(input.parent());
			input.on('input', $.createDegreeF);
		}
		var celsius = parseFloat(input.val());
		degreeF.text(isNaN(celsius) ? '' : ' / ' + (Math.round((celsius * 1.8 + 32) * 10) / 10) + ' \u00b0F');
	});
};

$(function() {
	$.createDegreeF();
});

function showResult(aMessage) {
	alert(aMessage);
}

/*
 * Monitor items, detect again: the agent restarts. Once its web has stopped answering and answers again, the page opens
 * anew; if it does not answer within five minutes, the wait dialog shows the page's restart error instead.
 */
function showRestartAlert() {
	var stopped = false;
	var tries = 0;
	function poll() {
		$.ajax({ url: window.location.href, cache: false, timeout: 4000 }).done(function() {
			if (stopped) {
				window.location.reload();
			} else {
				again();
			}
		}).fail(function() {
			stopped = true;
			again();
		});
	}
	function again() {
		if (++tries < 60) {
			setTimeout(poll, 5000);
		} else {
			$('#dialogLoading').hide();
			$('#dialogContent').html($('#restartError').html());
			$('.ui-dialog:visible .ui-dialog-titlebar-close').show();
		}
	}
	setTimeout(poll, 5000);
}

/* Flash BIOS: the upload needs a file, the flash a chosen ROM file and the user's consent. */
function checkROM() {
	if ($('input[type="file"][name="fileInput"]').val()) {
		return true;
	}
	alert('Choose a BIOS file to upload.');
	return false;
}

function confirmROM() {
	var rom = $('select[name="rom"]').val();
	if (!rom) {
		alert('Choose an uploaded BIOS file to flash.');
		return false;
	}
	return confirm('Flash the BIOS with ' + rom + '?');
}

/* A poll of the flash status that failed is sent again (after 5 s when aDelayed). */
function reajax(aAttrs, aDelayed) {
	setTimeout(function() {
		Wicket.Ajax.ajax(aAttrs);
	}, aDelayed ? 5000 : 0);
}

/* The flash status message shows its last lines. */
function scrollMessage(aId) {
	$('#' + aId).add($('#' + aId).closest('.ui-dialog-content')).each(function() {
		this.scrollTop = this.scrollHeight;
	});
}
