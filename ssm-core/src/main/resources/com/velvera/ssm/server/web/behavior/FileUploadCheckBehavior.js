// FileUploadCheckBehavior: checks the chosen files' size (MB) and extension before they are sent; a file that fails
// is taken out of the field and its message shown in the feedback panel.
function check(fileId, feedbackPanelId, maxMBSize, extension, sizeErrMsg, extensionErrMsg) {
	var field = document.getElementById(fileId);
	var feedback = $('#' + feedbackPanelId);
	if (!field || !field.files) {
		return true;
	}
	var messages = [];
	$.each(field.files, function(i, file) {
		if (maxMBSize > 0 && file.size > maxMBSize * 1048576) {
			messages.push(sizeErrMsg);
		}
		if (extension && file.name.toLowerCase().slice(-extension.length) !== extension.toLowerCase()) {
			messages.push(extensionErrMsg);
		}
	});
	var list = $('<ul class="feedbackPanel"></ul>');
	$.each(messages, function(i, message) {
		$('<li class="feedbackPanelERROR"><span></span></li>').find('span').text(message).end().appendTo(list);
	});
	feedback.empty().append(messages.length ? list : null);
	if (messages.length) {
		$(field).val('');
	}
	return messages.length === 0;
}
