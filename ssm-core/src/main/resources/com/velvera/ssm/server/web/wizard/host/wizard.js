/*
 * Host discovery wizard (HostDiscoveryWizard): initWizard() runs at each rendering of the wizard's buttons and after the
 * address kind of the IP range step (#radio1 host names, #radio2 single address, #radio3 range, #radio4 class C) changes.
 * The end address of a range takes the first three parts of the start (its fields are read-only), a class C network
 * has "*" as its last part, and the hidden fields #from and #to (hostDiscoveryObj.from / .to, what the discovery reads)
 * get the addresses typed (empty when host names are given).
 */
function initWizard() {
	if (!$('#from').length) {
		return;
	}
	var field = function(aName) {
		return $('input[name$=":' + aName + '"]');
	};
	var address = function(aPrefix) {
		return $.map(['a', 'b', 'c', 'd'], function(p) {
			return $.trim(field(aPrefix + '_' + p).val());
		}).join('.');
	};
	var sync = function() {
		$.each(['a', 'b', 'c'], function(i, p) {
			field('to_' + p).val(field('from_' + p).val());
		});
		if ($('#radio4').prop('checked')) {
			field('from_d').val('*');
		}
		var names = $('#radio1').prop('checked');
		$('#from').val(names ? '' : address('from'));
		$('#to').val(names ? '' : $('#radio3').prop('checked') ? address('to') : address('from'));
	};
	$('input[name*=":from_"], input[name*=":to_"], #radio1, #radio2, #radio3, #radio4').off('.wizard').on('input.wizard change.wizard', sync);
	sync();
}
