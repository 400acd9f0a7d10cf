/*
 * Validates a combo-box value that must be a JSON object whose sensorTypeStr names a category in
 * mItemMap and whose message matches the message of one of that category's SEL records. Checks run
 * in order and stop counting once one fails. Any failure adds a single ValidationError, which
 * subclasses can adjust through decorate.
 */
package com.velvera.ssm.server.web.monitor;

import com.velvera.ssm.common.json.JsonUtil;
import com.velvera.ssm.ipmi.SELRecordBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.wicket.util.string.Strings;
import org.apache.wicket.validation.IValidatable;
import org.apache.wicket.validation.IValidator;
import org.apache.wicket.validation.ValidationError;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ComboBoxItemValidator implements IValidator<String> {
  private static final long serialVersionUID = 1L;
  private final static Logger logger = LoggerFactory.getLogger(ComboBoxItemValidator.class);
  /**
   * Maps each category name to its allowed records; validate compares the input with the records'
   * messages.
   */
  protected Map<String, List<SELRecordBean>> mItemMap;

  public ComboBoxItemValidator(Map<String, List<SELRecordBean>> aItemMap) {
    mItemMap = aItemMap;
  }

  @Override
  public void validate(IValidatable<String> validatable) {
    ValidationError error = new ValidationError(this);
    boolean isValid = true;
    String input = validatable.getValue();

    logger.debug("validate ItemComboBox input = {}", input);

    // Each check is guarded by isValid, so later ones, including parsing, are skipped after the
    // first failure.
    if (isValid && Strings.isEmpty(input)) {
      isValid = false;
    }

    if (isValid && !JsonUtil.isJson(input)) {
      isValid = false;
    }

    if (isValid) {
      Map<String, String> result = getItem(input);
      // An empty map from getItem means parsing failed or a field was empty.
      if (result.size() == 0) {
        isValid = false;
      } else if (!mItemMap.containsKey(result.get("category"))) {
        isValid = false;
      } else {
        boolean hasItem = mItemMap.get(result.get("category"))
            .stream()
            .anyMatch(s -> s.getMessage().equals(result.get("item")));
        if (!hasItem) isValid = false;
      }
    }

    if (!isValid) {
      validatable.error(decorate(error, validatable));
    }
  }

  /**
   * Hook for subclasses; the default returns the error unchanged.
   */
  protected ValidationError decorate(
    ValidationError error,
    IValidatable<String> validatable
  ) {
    return error;
  }

  protected Map<String, String> getItem(String aInput) {
    Map<String, String> map = new HashMap<>();
    String category;
    String item;
    try {
      // The input is parsed once for each field, and any RuntimeException thrown while reading
      // either field leaves the map empty.
      category = JsonUtil.parse(aInput).getAsJsonObject().get("sensorTypeStr").getAsString();
      item = JsonUtil.parse(aInput).getAsJsonObject().get("message").getAsString();
    } catch (RuntimeException e) {
      return map;
    }

    logger.debug("category={}, item={}", category, item);
    // Empty strings are rejected like missing fields, so the map holds both keys or neither.
    if (Strings.isEmpty(category) || Strings.isEmpty(item)) {
      return map;
    }

    map.put("category", category);
    map.put("item", item);

    return map;
  }
}
