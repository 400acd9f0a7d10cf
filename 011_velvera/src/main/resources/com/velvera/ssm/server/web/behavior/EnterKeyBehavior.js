// EnterKeyBehavior: Enter in a field of the form does not submit it (the dialogs' buttons send it by Ajax).
function disableKeySubmit(formId) {
	$('#' + formId).off('keydown.disableKeySubmit').on('keydown.disableKeySubmit', 'input', function(event) {
		if (event.which === 13) {
			event.preventDefault();
		}
	});
}
