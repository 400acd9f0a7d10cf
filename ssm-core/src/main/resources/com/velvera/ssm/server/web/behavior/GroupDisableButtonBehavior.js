// GroupDisableButtonBehavior: the button is disabled while no check box of the check group (by its component id)
// is checked.
function bindCheckGroupDisableButton(groupId, buttonId) {
	var selector = 'input[type=checkbox][name="' + groupId + '"], input[type=checkbox][name$=":' + groupId + '"]';
	var update = function() {
		$('#' + buttonId).prop('disabled', $(selector + ':checked').length === 0);
	};
	$(document).off('change.' + buttonId).on('change.' + buttonId, selector, update);
	update();
}
