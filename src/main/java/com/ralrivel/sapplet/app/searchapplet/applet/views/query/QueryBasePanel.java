/*
 * Common base of the simple search panels: a grid-bag panel holding the model, the field names and
 * the button whose action fires a search. With more than one field name it builds a labelled
 * checkbox group, one box per name. With exactly one name it takes that name as the title.
 */
package com.ralrivel.sapplet.app.searchapplet.applet.views.query;

import com.ralrivel.sapplet.app.searchapplet.applet.common.DVT_AppletModel;

import java.awt.Event;
import java.awt.GridBagLayout;
import java.awt.Panel;

import jclass100.bwt.JCButton;
import jclass100.bwt.JCCheckbox;
import jclass100.bwt.JCCheckboxGroup;

abstract class QueryBasePanel
	extends Panel
{
	// Property (Instance Variable) Declarations

	protected JCButton button;
	protected JCCheckboxGroup checkboxGroup;
	protected String fieldName;
	protected String fieldNames[];
	protected GridBagLayout layout = new GridBagLayout();
	protected DVT_AppletModel model;

	// Constructors

	QueryBasePanel(DVT_AppletModel model, String fieldNames[],
		String fieldName, JCButton button)
	{
		super();

		setLayout(layout);

		this.button = button;
		this.model = model;
		this.fieldNames = fieldNames;
		this.fieldName = fieldName;

		int count = fieldNames.length;

		if (count > 1)
		{
			checkboxGroup = JCCheckbox.createGroup(fieldNames, null, false);
			checkboxGroup.setOrientation(0);
			checkboxGroup.setLabel("Search fields");

			for (int i = 0; i < count; i++)
			{
				JCCheckbox checkbox = checkboxGroup.getCheckbox(i);

				checkbox.setState(1);
			}
		}

		// A single field name overrides the fieldName argument, so getTitle returns that name.
		if (count == 1)
		{
			this.fieldName = fieldNames[0];
		}
	}

	// Instance Methods

	public void destroy()
	{
		// nop
	}

	void fireSearch()
	{
		// Delivers a new Event carrying the "search" command to the button through fireAction, so a
		// panel can start the same path as the button itself.
		button.fireAction(new Event(button, 10,
			SEARCH_COMMAND));
	}

	public String getTitle()
	{
		return fieldName;
	}

	public String getViewName()
	{
		return "";
	}

	public boolean isAvailable()
	{
		return true;
	}

	public void start()
	{
		// nop
	}

	public void stop()
	{
		// nop
	}

	// Instance Variables

	static final String SEARCH_COMMAND = "search";
}
