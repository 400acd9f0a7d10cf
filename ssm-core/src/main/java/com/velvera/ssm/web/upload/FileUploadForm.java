package com.velvera.ssm.web.upload;

import org.apache.wicket.markup.html.form.Form;
import org.apache.wicket.model.IModel;

/**
 * A form that carries file uploads: it is always submitted multipart-encoded, so its
 * FileUploadFields send their content. Written with API common to Wicket 8 and Wicket 10, since
 * both web modules use it.
 *
 * @param <T> the type of the form's model object
 */
public class FileUploadForm<T> extends Form<T> {
    private static final long serialVersionUID = 1L;

    public FileUploadForm(String id) {
        super(id);
        setMultiPart(true);
    }

    public FileUploadForm(String id, IModel<T> model) {
        super(id, model);
        setMultiPart(true);
    }
}
