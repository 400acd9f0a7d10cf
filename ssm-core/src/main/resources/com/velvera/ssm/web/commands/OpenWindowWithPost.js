/*
 * The command pane (AbstractCmdPanel): command groups fold and unfold on a click on their row, and keep that state
 * when the pane is rendered anew ($.<kind>CmdGroups: group id -> folded, of the "host", "service" and "other"
 * command lists). The host and service lists start folded (collapseCmds) but for the groups the user opened, and
 * their find field shows the commands whose label holds its text (findCmds). OpenWindowWithPost opens a page in a
 * new window by posting the given parameters to it.
 */
function cmdGroupState(aKind) {
	var name = aKind + 'CmdGroups';
	$[name] = $[name] || {};
	return $[name];
}

/* Shows or hides the command rows that follow a group row, up to the next group. */
function foldWebCmdGroup(aGroup, aFolded) {
	$(aGroup).show().toggleClass('folded', aFolded).nextUntil('.webcommandGroup').toggle(!aFolded);
}

function toggleWebCmdGroup(aGroup, aKind) {
	var folded = !$(aGroup).hasClass('folded');
	cmdGroupState(aKind)[aGroup.id] = folded;
	foldWebCmdGroup(aGroup, folded);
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

function collapseCmds(aGroups, aKind) {
	var state = aGroups || cmdGroupState(aKind);
	$('li.webcommandGroup').each(function() {
		foldWebCmdGroup(this, state[this.id] !== false);
	});
}

function findCmds(aInput, aKind) {
	aInput.off('.findCmds').on('keyup.findCmds search.findCmds', function() {
		var text = $.trim($(this).val()).toLowerCase();
		if (text === '') {
			collapseCmds(cmdGroupState(aKind), aKind);
			return;
		}
		var group = null, found = {};
		$('ul.web-cmd-list > li').each(function() {
			if ($(this).hasClass('webcommandGroup')) {
				group = this;
				return;
			}
			var hit = $(this).text().toLowerCase().indexOf(text) >= 0;
			$(this).toggle(hit);
			if (hit && group) {
				found[group.id] = true;
			}
		});
		$('li.webcommandGroup').each(function() {
			$(this).toggle(found[this.id] === true).toggleClass('folded', found[this.id] !== true);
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
