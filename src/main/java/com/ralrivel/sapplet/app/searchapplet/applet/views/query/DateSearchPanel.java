/*
 * Date variant of the number search panel, with the same layout and with dates in the locale's
 * short format that default to today. Dates are parsed leniently and moved to the start or end of
 * their day according to the mode. The resulting millisecond times go into query items of field
 * type 8.
 */
package com.ralrivel.sapplet.app.searchapplet.applet.views.query;

import com.ralrivel.sapplet.app.searchapplet.applet.common.DVT_AppletModel;
import com.ralrivel.sapplet.app.searchapplet.applet.common.DVT_QueryItem;
import com.ralrivel.sapplet.lib.utility.DVT_ExceptionLogger;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import jclass100.bwt.JCButton;

final class DateSearchPanel
	extends NumberSearchPanel
	implements QueryComponent
{
	// Property (Instance Variable) Declarations
	
	Calendar calendar;
	DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.SHORT);
	String defaultDate;
	
	// Constructors
	
	DateSearchPanel(DVT_AppletModel model, String fieldNames[],
		String fieldName, JCButton button)
	{
		super(model, fieldNames, fieldName, button);

		dateFormat.setLenient(true);
		dateFormat.setTimeZone(TimeZone.getDefault());

		Date now = new Date();

		// parseValue is overridden to parse dates, so the inherited number format is not needed.
		numberFormat = null;
		defaultDate = dateFormat.format(now);
		calendar = Calendar.getInstance();

		if (dateFormat instanceof SimpleDateFormat)
		{
			SimpleDateFormat simple = (SimpleDateFormat)dateFormat;
			String pattern = simple.toLocalizedPattern();
	
			// The localized pattern is shown as the hint only when the format is a
			// SimpleDateFormat.
			hintLabel.setValue(pattern);
		}

		// clearQuery runs a second time because the call from the superclass constructor came
		// before defaultDate was set.
		clearQuery();
	}

	// Instance Methods
	
	protected void addOperators()
	{
		// These keep the positions of the number operators, so the superclass's getQueryItems maps
		// before to mode 7 and after to mode 8.
		operatorChoice.add("equals");
		operatorChoice.add("before");
		operatorChoice.add("after");
		operatorChoice.add("between");
	}

	public void clearQuery()
	{
		if (defaultDate != null)
		{
			firstValueField.setText(defaultDate);
			secondValueField.setText(defaultDate);
		}
		operatorChoice.select(0);
		operatorChoice.action(null, operatorChoice.getSelectedItem());
	}

	protected Date parseDate(String test, int operator, int flag)
	{
		Date testDate = null;

		try
		{
			// Mode 7 and the first between value are set to 00:00:00.000. Mode 8 and the second
			// between value are set to 23:59:59.999, so a between range from one day to the same
			// day covers the whole day. Mode 6 keeps the parsed time.
			testDate = dateFormat.parse(test);
			calendar.setTime(testDate);
			
			/*
			 * Start values move to the beginning of the day, end values
			 * to the end of the day.
			 */
			if ((operator == 7) ||
				((operator == 9) && (flag == 0)))
			{
				// get the start date (0:0:0)
				calendar.set(Calendar.HOUR_OF_DAY, 0);
				calendar.set(Calendar.MINUTE, 0);
				calendar.set(Calendar.SECOND, 0);
				calendar.set(Calendar.MILLISECOND, 0);
			}
			if ((operator == 8) ||
				((operator == 9) && (flag == 1)))
			{
				// get the end date (23:59:59)
				calendar.set(Calendar.HOUR_OF_DAY, 23);
				calendar.set(Calendar.MINUTE, 59);
				calendar.set(Calendar.SECOND, 59);
				calendar.set(Calendar.MILLISECOND, 999);
			}

			testDate = calendar.getTime();
		}
		catch (ParseException e)
		{
			// A failed parse is logged and null is returned, which callers treat as no value.
			DVT_ExceptionLogger.logException(e, 10800010);
		}

		return testDate;
	}

	protected int getFieldType()
	{
		return 8;
	}

	public DVT_QueryItem[] getQueryItems()
	{
		DVT_QueryItem items[] = null;

		// "equals" (position 0) takes a one-day range path; every other position is handled by the
		// superclass.
		if (operatorChoice.getSelectedIndex() == 0)
		{
			int fieldIndexes[] = getFieldIndexes();
	
			if (fieldIndexes != null)
			{
				int count = fieldIndexes.length;
				String test = firstValueField.getText();

				if (test.length() != 0)
				{
					Date testDate = parseDate(test, 9, 0);
		
					if (testDate == null)
					{
						// nop
					}
					else
					{
						// range covering the whole day
						Object values[] = new Object[2];
						long time = testDate.getTime();

						values[0] = new Long(time);
						// The range runs from the start of the parsed day to 23:59:59.999 of the
						// same day, also on a day of 23 or 25 hours.
						values[1] = new Long(parseDate(test, 9, 1).getTime());

						String[] names = new String[count];
	
						for (int i = 0; i < count; i++)
						{
							names[i] = fieldNames[fieldIndexes[i]];
						}
	
						items = new DVT_QueryItem[1];
						items[0] = new DVT_QueryItem(names, values,
							getFieldType(), 9, true,
							Integer.MIN_VALUE);
					}
				}
			}
		}
		else
		{
			items = super.getQueryItems();
		}
	
		return items;
	}

	protected Object parseValue(String test, int operator, int flag)
	{
		Long result = null;
		
		// The date's milliseconds are returned as a Long, the same value type the superclass puts
		// into query items.
		Date date = parseDate(test, operator, flag);
		if (date != null)
		{
			result = new Long(date.getTime());
		}
		
		return result;
	}
}
