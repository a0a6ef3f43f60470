/*
 * Search panel for numeric fields: an operator choice, two value fields and, when there are
 * several field names, the field checkboxes. getQueryItems maps the operator to a mode (equals 6,
 * less than 7, greater than 8, between 9), parses the values as whole numbers and returns one
 * query item naming every checked field. Subclasses change the operators, field type and parsing
 * by overriding addOperators, getFieldType and parseValue, which the constructor and getQueryItems
 * call.
 */
package com.ralrivel.sapplet.app.searchapplet.applet.views.query;

import com.ralrivel.sapplet.app.searchapplet.applet.common.DVT_AppletModel;
import com.ralrivel.sapplet.app.searchapplet.applet.common.DVT_QueryItem;
import com.ralrivel.sapplet.lib.utility.DVT_ExceptionLogger;

import java.awt.Choice;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.text.NumberFormat;
import java.text.ParseException;

import jclass100.bwt.JCButton;
import jclass100.bwt.JCLabel;

class NumberSearchPanel
	extends QueryBasePanel
	implements QueryComponent
{
	// Property (Instance Variable) Declarations
	
	JCLabel andLabel;
	JCLabel hintLabel;
	NumberFormat numberFormat = NumberFormat.getInstance();
	Choice operatorChoice;
	QueryTextField firstValueField;
	QueryTextField secondValueField;

	// Constructors

	NumberSearchPanel(DVT_AppletModel model, String fieldNames[],
		String fieldName, JCButton button)
	{
		super(model, fieldNames, fieldName, button);

		// Parsing stops at the decimal separator, so "12.7" yields 12.
		numberFormat.setParseIntegerOnly(true);

		JCLabel chooseLabel = new JCLabel("Choose operation:");
		hintLabel = new JCLabel("");

		chooseLabel.setAlignment(3);
		andLabel = new JCLabel("and");
		andLabel.setAlignment(5);
		andLabel.setPreferredSize(-999, 30);
		hintLabel.setAlignment(3);

		firstValueField = new QueryTextField(this);
		secondValueField = new QueryTextField(this);
		firstValueField.setBackground(Color.white);
		secondValueField.setBackground(Color.white);

		// addOperators is called from this constructor, so in a subclass it runs before the
		// subclass's own field initializers.
		operatorChoice = new OperatorChoice(this);
		operatorChoice.setBackground(Color.white);
		addOperators();

		//	Place components now

		GridBagConstraints constraints = new GridBagConstraints();

		constraints.insets = new Insets(0, 0, 2, 2);
		constraints.anchor = GridBagConstraints.CENTER;
		constraints.fill = GridBagConstraints.BOTH;

		layout.setConstraints(chooseLabel, constraints);
		add(chooseLabel);
		constraints.gridx = 1;
		constraints.insets = new Insets(0, 2, 2, 0);
		layout.setConstraints(hintLabel, constraints);
		add(hintLabel);
		constraints.gridy = 1;
		constraints.gridx = 0;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.insets = new Insets(2, 0, 2, 2);
		layout.setConstraints(operatorChoice, constraints);
		add(operatorChoice);
		constraints.insets = new Insets(2, 2, 2, 0);
		constraints.gridx = 1;
		constraints.weightx = 100;
		layout.setConstraints(firstValueField, constraints);
		add(firstValueField);
		constraints.gridy = 2;
		constraints.gridx = 0;
		constraints.weightx = 0;
		constraints.weighty = 100;
		constraints.anchor = GridBagConstraints.NORTH;

		// With several fields, the second value row sits at gridy 2 and the checkbox group spans
		// both columns at gridy 3. With a single field, the second value row is the last row and
		// gets no bottom padding.
		int count = fieldNames.length;

		if (count > 1)
		{
			constraints.insets = new Insets(2, 0, 2, 2);
			layout.setConstraints(andLabel, constraints);
			add(andLabel);
			constraints.insets = new Insets(2, 2, 2, 0);
			constraints.gridx = 1;
			constraints.weightx = 100;
			layout.setConstraints(secondValueField, constraints);
			add(secondValueField);
			constraints.weightx = 0;
			constraints.insets = new Insets(2, 0, 0, 0);
			constraints.gridy = 3;
			constraints.gridx = 0;
			constraints.gridwidth = 2;
			layout.setConstraints(checkboxGroup, constraints);
			add(checkboxGroup);
		}
		else
		{
			constraints.insets = new Insets(2, 0, 0, 2);
			layout.setConstraints(andLabel, constraints);
			add(andLabel);
			constraints.insets = new Insets(2, 2, 0, 0);
			constraints.gridx = 1;
			constraints.weightx = 100;
			layout.setConstraints(secondValueField, constraints);
			add(secondValueField);
		}

		// This runs before any subclass constructor body, which is why the date subclass checks
		// defaultDate for null and clears the query again itself.
		clearQuery();
	}

	// Instance Methods

	protected void addOperators()
	{
		operatorChoice.addItem("equals");
		operatorChoice.addItem("less than");
		operatorChoice.addItem("greater than");
		operatorChoice.addItem("between");
	}

	public void clearQuery()
	{
		firstValueField.setText("0");
		secondValueField.setText("1000");
		operatorChoice.select(0);
		// Choice.select fires no event, so the handler that hides the second value runs here.
		operatorChoice.action(null, operatorChoice.getSelectedItem());
	}

	protected int getFieldType()
	{
		return 1;
	}

	public DVT_QueryItem[] getQueryItems()
	{
		DVT_QueryItem items[] = null;
		// Null field indexes mean no checkbox is ticked, and then no items are built.
		int fieldIndexes[] = getFieldIndexes();

		if (fieldIndexes != null)
		{
			int count = fieldIndexes.length;
			String test = firstValueField.getText();

			if (test.length() != 0)
			{
				int mode = -1;

				switch (operatorChoice.getSelectedIndex())
				{
					case 0:
						mode = 6;
						break;

					case 1:
						mode = 7;
						break;

					case 2:
						mode = 8;
						break;

					case 3:
						mode = 9;
						break;

					default:
						throw new RuntimeException(
							"unexpected list position");
				}

				if (mode != -1)
				{
					// A first value that fails to parse gives null and no items. For between, a
					// blank or unparseable second value also gives no items.
					Object value = parseValue(test, mode, 0);

					if (value != null)
					{
						Object values[] = null;

						// "between" needs a second value
						if (mode == 9)
						{
							test = secondValueField.getText();
	
							if (test.length() != 0)
							{
								Object secondValue = parseValue(test, mode, 1);
	
								if (secondValue != null)
								{
									values = new Object[2];
									values[0] = value;
									values[1] = secondValue;
								}
							}
						}
						else
						{
							values = new Object[1];
							values[0] = value;
						}
	
						if (values != null)
						{
							// Checkbox positions index into fieldNames; for example, ticks at 0
							// and 2 of {"a","b","c"} give the names {"a","c"}.
							String[] names = new String[count];

							for (int i = 0; i < count; i++)
							{
								names[i] = fieldNames[fieldIndexes[i]];
							}

							items = new DVT_QueryItem[1];
							items[0] = new DVT_QueryItem(names, values,
								getFieldType(), mode, true, Integer.MIN_VALUE);
						}
					}
				}
			}
		}

		return items;
	}

	/**
	 * Without a checkbox group the single field is index 0, because a new int array is
	 * zero-filled. An empty selection from the group becomes null.
	 */
	protected int[] getFieldIndexes()
	{
		int[] fieldIndexes = null;

		if (checkboxGroup == null)
			fieldIndexes = new int[1]; 
		else
		{
			fieldIndexes = checkboxGroup.getSelectedIndices();
			if (fieldIndexes != null && fieldIndexes.length == 0)
				fieldIndexes = null; 
		}
		
		return fieldIndexes;
	}

	protected Object parseValue(String test, int operator,
		int firstOrSecond)
	{
		Object result = null;

		try
		{
			Number testNumber = numberFormat.parse(test);
			// Any parsed whole number becomes a Long. NumberFormat.parse(String) reads from the
			// start of the text, so trailing text after leading digits is ignored.
			result = new Long(testNumber.longValue());

		}
		catch (ParseException e)
		{
			// A parse failure is logged and null is returned, which getQueryItems treats as having
			// no criteria.
			DVT_ExceptionLogger.logException(e, 10800020);
		}

		return result;
	}

	public void onOpen()
	{
		operatorChoice.requestFocus();
	}
}
