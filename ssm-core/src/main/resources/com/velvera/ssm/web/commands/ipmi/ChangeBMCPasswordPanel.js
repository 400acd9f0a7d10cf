// Change BMC Password: the dialog's first button (Next) is enabled only when the new password is given and the
// confirmation is the same.
function bmcPasswordNextButton() {
	return $('input[name="newPassword"]').closest('.ui-dialog').find('.ui-dialog-buttonpane button').first();
}

function disableBtn() {
	bmcPasswordNextButton().prop('disabled', true).addClass('ui-state-disabled');
}

function validation() {
	$(document).off('.bmcPassword').on('keyup.bmcPassword change.bmcPassword', 'input[name="newPassword"], input[name="confirmPassword"]', function() {
		var password = $('input[name="newPassword"]').val();
		var valid = password !== '' && password === $('input[name="confirmPassword"]').val();
		bmcPasswordNextButton().prop('disabled', !valid).toggleClass('ui-state-disabled', !valid);
	});
}
