package com.velvera.ssm.deployos.af.validator;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * AutoYast Answer File validator.
 */
public interface AutoYastCommandValidator extends IAFCommandValidator<Element, Document> {}
