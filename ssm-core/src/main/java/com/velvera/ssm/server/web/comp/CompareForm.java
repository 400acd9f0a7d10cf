/*
 * Form that records which bean properties the user changed. The constructor keeps a clone of the
 * model object as the baseline. While model objects are validated, each property of the submitted
 * bean that is not on the ignore list is compared as a string with the baseline. The name of each
 * property that differs is added to the ConfigBean. onCompareValidateModelObjects runs after the
 * comparison, and callers read the result through getConfigBean.
 */
package com.velvera.ssm.server.web.comp;

import com.velvera.ssm.common.SSMBeanUtils;
import com.velvera.ssm.dao.config.vo.ConfigBean;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.apache.wicket.markup.html.form.Form;
import org.apache.wicket.model.IModel;
import org.apache.wicket.util.string.Strings;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CompareForm<T extends Serializable> extends Form<T> {
  private static final long   serialVersionUID = 1L;
  private static Logger       logger = LoggerFactory.getLogger(CompareForm.class);

  /**
   * Collects the names of changed properties. A caller can pass in its own instance and read the
   * same object afterwards.
   */
  private ConfigBean         mConfigBean;
  private T                   mOldBean;
  private List<String>        mIgnorekeys;

  public CompareForm(final String aId, final IModel<T> aModel)
  {
    this(aId, aModel, new ConfigBean());
  }

  public CompareForm(final String aId, final IModel<T> aModel, final ConfigBean aConfigBean)
  {
    this(aId, aModel, aConfigBean, new String[0]);
  }

  @Override
  protected MethodMismatchResponse onMethodMismatch()
  {
    // A submit that uses a different HTTP method than the form expects is aborted rather than
    // processed.
    return MethodMismatchResponse.ABORT;
  }

  @SuppressWarnings("unchecked")
  public CompareForm(final String aId, final IModel<T> aModel, final ConfigBean aConfigBean, final String... ignoreKeys) {
    super(aId, aModel);
    // The baseline is the model's state when the form is built, not at submit time.
    mOldBean = SSMBeanUtils.cloneBean(aModel.getObject());
    logger.debug("init oldValue:{}", SSMBeanUtils.getPropertyString(mOldBean, new String[]{"addresses"}));
    mConfigBean = aConfigBean;
    // The shorter constructors pass an empty array, which means no property is ignored.
    mIgnorekeys = Arrays.asList(ignoreKeys);
  }

  @Override
  protected final void onValidateModelObjects()
  {
    logger.debug("check compare objects.....");
    T newBean = this.getModelObject();
    Map<String, Object> map = (Map<String, Object>) SSMBeanUtils.describe(newBean);  
    for(String key : map.keySet()) {
      if (mIgnorekeys.contains(key)) continue;
      String oldValue = SSMBeanUtils.getPropertyString(mOldBean, new String[]{key});
      String newValue = SSMBeanUtils.getPropertyString(newBean, new String[]{key});
      // Properties are compared as strings, so a value going from "80" to "8080" adds its key.
      if (!Strings.isEqual(oldValue, newValue)) {
        mConfigBean.addKey(key);
      }
    }
    logger.debug("configBean={}", mConfigBean.getKeys());
    // When this hook runs, all changed keys are already in the ConfigBean.
    onCompareValidateModelObjects();
  }

  protected void onCompareValidateModelObjects()
  {
    // for subclass override
  }
  
  public ConfigBean getConfigBean()
  {
    return mConfigBean;
  }
}
