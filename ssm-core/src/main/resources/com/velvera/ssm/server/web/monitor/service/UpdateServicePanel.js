// UpdateServicePanel, one service: choosing "passive checks enabled" sets the check interval to the passive checks'
// default, as the several-services form does on the server.
function refineCheckInterval() {
	$('input[name$="checkInterval"]').not('[name$="passiveCheckInterval"],[name$="activeCheckInterval"]').val(7200);
}
