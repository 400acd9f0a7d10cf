/*
 * The layout page's alert(): the message in a small modal jQuery UI dialog (styled by alert.css) in place of the
 * browser's own box, closed with its OK button.
 */
window.alert = function(aMessage) {
	$('<div class="ssm-alert"></div>').text(aMessage == null ? '' : String(aMessage)).dialog({
		modal: true,
		resizable: false,
		width: 400,
		dialogClass: 'ssm-alert-dialog',
		buttons: [{ text: 'OK', click: function() { $(this).dialog('close'); } }],
		close: function() { $(this).dialog('destroy').remove(); }
	});
};
