/*
 * JBOD zone configuration (ZoneConfigPage): each zone's drive bays are a jQuery UI selectable list "#selectable-<zone>"
 * whose drive labels have the bay number as id; the zone's text field "#selectable-<zone>-ghd" holds the bays as the page
 * parses them ("0 - 2, 5"); the overview marks the bays of each zone ("#s<bay>").
 */

/* The bays chosen with the mouse go into the zone's text field. */
function loadZoneConfig() {
	$('[id^="selectable-"]').not('[id$="-ghd"]').each(function() {
		var list = $(this);
		var zone = this.id.substring('selectable-'.length);
		list.selectable({
			filter: '[id]',
			stop: function() {
				var bays = list.find('.ui-selected').map(function() {
					return parseInt(this.id, 10);
				}).get().sort(function(a, b) {
					return a - b;
				});
				var groups = [];
				for (var i = 0; i < bays.length; i++) {
					var start = bays[i];
					while (i + 1 < bays.length && bays[i + 1] === bays[i] + 1) {
						i++;
					}
					groups.push(start === bays[i] ? String(start) : start + ' - ' + bays[i]);
				}
				$('#selectable-' + zone + '-ghd').val(groups.join(', '));
				clearZoneConfig('selectable-' + zone, zone);
				selectedHardDrives('selectable-' + zone, bays.join(', '), zone);
			}
		});
	});
}

function clearZoneConfig(aListId, aZone) {
	$('#' + aListId).find('.ui-selected').removeClass('ui-selected');
	$('[id^="s"].zone-' + aZone).removeClass('zone-' + aZone);
}

/* aIds: the zone's bays, "0, 1, 2" */
function selectedHardDrives(aListId, aIds, aZone) {
	$.each(aIds.split(','), function(i, aId) {
		var id = $.trim(aId);
		if (id.length > 0) {
			$('#' + aListId).find('[id="' + id + '"]').addClass('ui-selected');
			$('#s' + id).addClass('zone-' + aZone);
		}
	});
}
