// OnlyPositiveNumberBehavior: the field keeps only digits; validNum also drops leading zeros, validNumZero keeps them.
function validNum() {
	var value = $(this).val();
	var digits = value.replace(/[^0-9]/g, '').replace(/^0+/, '');
	if (digits !== value) {
		$(this).val(digits);
	}
}

function validNumZero() {
	var value = $(this).val();
	var digits = value.replace(/[^0-9]/g, '');
	if (digits !== value) {
		$(this).val(digits);
	}
}
