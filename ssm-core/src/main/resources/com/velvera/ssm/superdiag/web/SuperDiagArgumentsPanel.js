/*
 * The components of an offline diagnostic (SuperDiagArgumentsPanel): renderCheckBox() runs at each rendering of its
 * form; #superDiagAll checks or unchecks every component and is checked while all of them are.
 */
function renderCheckBox() {
	var all = $('#superDiagAll');
	var boxes = all.closest('form').find('input[type="checkbox"]').not(all);
	var follow = function() {
		all.prop('checked', boxes.length > 0 && boxes.filter(':checked').length === boxes.length);
	};
	all.off('.superDiag').on('change.superDiag', function() {
		boxes.prop('checked', all.prop('checked'));
	});
	boxes.off('.superDiag').on('change.superDiag', follow);
	follow();
}
