/*
 * Add-service wizard (AbstractAddServiceWizard): initServiceWizard() runs at each rendering of the wizard's buttons. In
 * the memory and storage steps a host row's fields (eccTime<row>, eccCount<row>, ...) take a value only while their
 * check box (eccCheck<row>, ...) is ticked, as the step's check reads them.
 */
function initServiceWizard() {
	var fields = { eccCheck: ['eccTime', 'eccCount'], ueccCheck: ['ueccTime', 'ueccCount'], dimmCheck: ['dimmNum'], hddnumCheck: ['hddNum'] };
	$.each(fields, function(aCheck, aFields) {
		$('input[id^="' + aCheck + '"]').each(function() {
			var row = this.id.substring(aCheck.length);
			var inputs = $($.map(aFields, function(f) {
				return '#' + f + row;
			}).join(','));
			var follow = function(aBox) {
				inputs.prop('readonly', !aBox.checked).toggleClass('wizard-off', !aBox.checked);
			};
			$(this).off('.wizard').on('change.wizard', function() {
				follow(this);
			});
			follow(this);
		});
	});
}
