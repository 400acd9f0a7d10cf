/*
 * The browser side of file uploads: $.uploads holds a page's uploaders by name (IsoViewerPanel.js makes $.uploads.iso).
 * A $.FileUploader posts each file chosen in its file field to its URL (the upload resource, multipart) and shows the
 * uploads as rows of its grid until they end: id "id<n>", the name field the file's name without its extension, the
 * status field the percent sent. Its members are what the pages call: submitFiles() (false when nothing can be sent),
 * abortFileUpload(ids), cancelConfirm(message), loadFileUploadStatus(gridId) (the rows again after the grid's rows were
 * loaded) and addSelectedGridItem(ids) (the selected rows, selected again then).
 */
(function($) {
	$.uploads = $.uploads || {};
	var sequence = 0;

	$.FileUploader = function(aUrl, aNameField, aDone) {
		this.url = aUrl;
		this.nameField = aNameField;
		this.done = aDone;
		this.uploads = {};
		this.selected = [];
	};

	$.FileUploader.prototype = {
		/* the grid (markup id), the file field (selector) and the free space of the folders the files go through */
		setup: function(aGridId, aFileSel, aSpaces) {
			this.gridSel = '#' + aGridId;
			this.fileSel = aFileSel;
			this.space = Math.min.apply(Math, aSpaces || [Infinity]);
		},

		row: function(aUpload) {
			var row = { id: aUpload.id, status: aUpload.percent };
			row[this.nameField] = aUpload.name;
			return row;
		},

		submitFiles: function() {
			var self = this, input = $(this.fileSel)[0];
			var files = input && input.files ? $.makeArray(input.files) : [];
			if (files.length === 0) {
				return false;
			}
			var size = 0;
			$.each(files, function(i, f) {
				size += f.size;
			});
			if (size > this.space) {
				alert('There is not enough free disk space on the server for ' + $.map(files, function(f) {
					return f.name;
				}).join(', ') + '.');
				return false;
			}
			$.each(files, function(i, file) {
				self.send(file);
			});
			return true;
		},

		send: function(aFile) {
			var self = this;
			var upload = { id: 'id' + (++sequence), name: aFile.name.replace(/\.[^.]*$/, ''), percent: 0, xhr: new XMLHttpRequest() };
			this.uploads[upload.id] = upload;
			var form = new FormData();
			form.append('file', aFile);
			upload.xhr.upload.onprogress = function(e) {
				if (e.lengthComputable) {
					upload.percent = Math.floor(100 * e.loaded / e.total);
					$.updateSlickItem(self.gridSel, [self.row(upload)], [], []);
				}
			};
			upload.xhr.onloadend = function() {
				delete self.uploads[upload.id];
				$.updateSlickItem(self.gridSel, [], [], [upload.id]);
				if (upload.xhr.status !== 200 && !upload.aborted) {
					alert('The file ' + aFile.name + ' could not be uploaded.');
				}
				if (self.done) {
					self.done(upload);
				}
			};
			upload.xhr.open('POST', this.url);
			upload.xhr.send(form);
			$.updateSlickItem(this.gridSel, [], [this.row(upload)], []);
		},

		abortFileUpload: function(aIds) {
			var self = this;
			$.each(String(aIds).split(','), function(i, id) {
				var upload = self.uploads[id];
				if (upload) {
					upload.aborted = true;
					upload.xhr.abort();
				}
			});
		},

		cancelConfirm: function(aMessage) {
			return confirm(aMessage);
		},

		loadFileUploadStatus: function(aGridId) {
			var self = this;
			this.gridSel = '#' + aGridId;
			var rows = $.map(this.uploads, function(upload) {
				return self.row(upload);
			});
			$.updateSlickItem(this.gridSel, [], rows, []);
			var grid = $.getSlickGrid(this.gridSel), shown = String(grid.getSelectedRows());
			$.selectSlickItem(this.gridSel, this.selected);
			// a selection other than the grid's own (its first row on a first load) is sent to the server as a click is
			if (String(grid.getSelectedRows()) !== shown) {
				grid.onSelectedRowsChanged.notify({ rows: grid.getSelectedRows(), grid: grid });
			}
		},

		addSelectedGridItem: function(aIds) {
			this.selected = aIds ? String(aIds).split(',') : [];
		}
	};
})(jQuery);
