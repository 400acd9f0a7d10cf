// Email SMTP Setup: "View Certificate" asks the server for its certificate, so it is enabled only while an
// encryption (SSL, TLS; not the first choice, None) is chosen.
function bindEventToViewButton(buttonId) {
	var button = $('#' + buttonId);
	var radios = button.closest('form').find('input[type=radio][name$="encryption"]');
	var update = function() {
		button.prop('disabled', radios.first().is(':checked'));
	};
	radios.off('.viewCertificate').on('change.viewCertificate', update);
	update();
}
