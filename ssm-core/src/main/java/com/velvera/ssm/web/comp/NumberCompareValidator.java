/*
 * A form-level validator that compares the numbers in two form components. When the configured
 * relation holds between them, it puts the same error key on both components.
 */
package com.velvera.ssm.web.comp;

import org.apache.wicket.markup.html.form.Form;
import org.apache.wicket.markup.html.form.FormComponent;
import org.apache.wicket.markup.html.form.validation.AbstractFormValidator;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 將兩個Form Component的數字做比較
 */
public class NumberCompareValidator extends AbstractFormValidator {
	private static Logger logger = LoggerFactory.getLogger(NumberCompareValidator.class);

	private static final long serialVersionUID = 1L;

	private FormComponent<? extends Number> mNum1;
	private FormComponent<? extends Number> mNum2;

	private CompareType mCompareType;

	public static enum CompareType {
		LESS, GREATER, LESS_EQUAL, GREATER_EQUAL
	}

	public NumberCompareValidator(FormComponent<? extends Number> aNum1,
					FormComponent<? extends Number> aNum2, CompareType aCompareType)
	{
		mNum1 = aNum1;
		mNum2 = aNum2;
		mCompareType = aCompareType;
	}

	/**
	 * Because both components are listed, Wicket skips this form validator unless each of them is
	 * valid on its own.
	 */
	@Override
	public FormComponent<?>[] getDependentFormComponents() {
		return new FormComponent[]{mNum1, mNum2};
	}

	@Override
	public void validate(Form<?> aForm) {
		// These read each component's converted input; if either value is null, no comparison is
		// made.
		Number num1 = mNum1.newValidatable().getValue();
		Number num2 = mNum2.newValidatable().getValue();

		boolean bothNotNull = (num1 != null) & (num2 != null);//Use single AND
		if (bothNotNull) {
			// Values are compared as doubles. With LESS, inputs 3 and 5 make 3 < 5 true, so both
			// fields get message.num.less; only the branch that matches mCompareType can fire.
			if (mCompareType == CompareType.LESS && num1.doubleValue() < num2.doubleValue()) {
				this.error(mNum1, "message.num.less");
				this.error(mNum2, "message.num.less");
			}

			if (mCompareType == CompareType.LESS_EQUAL && num1.doubleValue() <= num2.doubleValue()) {
				this.error(mNum1, "message.num.lessAndEqual");
				this.error(mNum2, "message.num.lessAndEqual");
			}

			if (mCompareType == CompareType.GREATER && num1.doubleValue() > num2.doubleValue()) {
				this.error(mNum1, "message.num.greater");
				this.error(mNum2, "message.num.greater");
			}

			if (mCompareType == CompareType.GREATER_EQUAL && num1.doubleValue() >= num2.doubleValue()) {
				this.error(mNum1, "message.num.greaterAndEqual");
				this.error(mNum2, "message.num.greaterAndEqual");
			}
		}
	}
}
