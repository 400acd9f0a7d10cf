// Email SMTP Setup: "View Certificate" asks the server for its certificate, so it is enabled only while an
// encryption (SSL, TLS; not the first choice, None) is chosen. (Set after the buttons' own styling has run.)
function bindEventToViewButton(buttonId) {
	var button = $('#' + buttonId);
	var radios = button.closest('form').find('input[type=radio][name$="encryption"]');
	var update = function() {
		var none = radios.first().is(':checked');
		button.prop('disabled', none).toggleClass('ui-state-disabled ui-button-disabled', none);
	};
	radios.off('.viewCertificate').on('change.viewCertificate', update);
	setTimeout(update, 0);
}
