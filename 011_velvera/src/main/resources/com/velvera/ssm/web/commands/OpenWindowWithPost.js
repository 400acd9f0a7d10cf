/*
 * The command pane (AbstractCmdPanel): command groups fold and unfold on a click on their row, and keep that state
 * when the pane is rendered anew ($.<kind>CmdGroups: the folded group ids of the "host", "service" and "other"
 * command lists). OpenWindowWithPost opens a page in a new window by posting the given parameters to it.
 */
function cmdGroupState(aKind) {
	var name = aKind + 'CmdGroups';
	$[name] = $[name] || {};
	return $[name];
}

/* Shows or hides the command rows that follow a group row, up to the next group. */
function foldWebCmdGroup(aGroup, aFolded) {
	$(aGroup).toggleClass('folded', aFolded).nextUntil('.webcommandGroup').toggle(!aFolded);
}

function toggleWebCmdGroup(aGroup, aKind) {
	var state = cmdGroupState(aKind);
	state[aGroup.id] = !state[aGroup.id];
	foldWebCmdGroup(aGroup, state[aGroup.id]);
}

function revertCmdGroupCollape() {
	$.each(['host', 'service', 'other'], function(i, kind) {
		$.each(cmdGroupState(kind), function(id, folded) {
			var group = document.getElementById(id);
			if (group && $(group).hasClass('webcommandGroup')) {
				foldWebCmdGroup(group, folded);
			}
		});
	});
}

function OpenWindowWithPost(aUrl, aWindowFeatures, aWindowName, aParams) {
	var form = $('<form method="post" style="display:none"></form>').attr({ action: aUrl, target: aWindowName });
	$.each(aParams || {}, function(name, value) {
		$('<input type="hidden">').attr({ name: name, value: value }).appendTo(form);
	});
	window.open('', aWindowName, aWindowFeatures);
	form.appendTo('body').submit().remove();
}
