/*
 * Choice listing the searchable fields of the query builder. Picking a new entry records its name
 * and index. When the entry's type in fieldTypes differs from the current fieldType, it rebuilds
 * the operator list in dynamicPanel for that type and resets the value fields and labels. It then
 * selects and fires the first operator, so the builder's mode is set at once.
 */
package com.ralrivel.sapplet.app.searchapplet.applet.views.query;

import java.awt.Choice;
import java.awt.Event;

class FieldChoice
	extends Choice
{
	// Constructors
	
	FieldChoice(QueryBuilderPanel owner)
	{
		super();

		this.owner = owner;
	}
	
	// Instance Methods

	public boolean action(Event event, Object argument)
	{
		int index = getSelectedIndex();

		// Picking the entry that is already pending does nothing, and so does a choice with
		// nothing selected.
		if ((index >= 0) && (index != owner.fieldIndex))
		{
			owner.fieldIndex = index;
			owner.fieldName = getItem(index).toString();

			int type = owner.fieldTypes[index];

			if (type != owner.fieldType)
			{
				owner.fieldType = type;
				// -100 matches no list position or mode, so the dynamicPanel.action call below
				// always treats position 0 as a change.
				owner.operatorIndex = -100;
				owner.searchType = -100;
				owner.rebuildDynamicPanel();
				owner.hintLabel.setValue("");
				owner.firstValueField.setText("");
				owner.secondValueField.setText("");
				owner.secondValueField.show(false);

				// Fill the operator list for the field type
				switch (type)
				{
					case 0:
						owner.dynamicPanel.addItem("some words");
						owner.dynamicPanel.addItem("all words");
						owner.dynamicPanel.addItem("boolean expression");
						if (owner.conceptsEnabled)
							owner.dynamicPanel.addItem("concept");
						if (owner.proximityEnabled)
							owner.dynamicPanel.addItem("proximity");
						owner.valueLabel.setValue("");
						break;

					case 1:
						owner.dynamicPanel.addItem("equal to");
						owner.dynamicPanel.addItem("greater than");
						owner.dynamicPanel.addItem("less than");
						owner.dynamicPanel.addItem("between");
						owner.valueLabel.setValue("");
						break;

					case 8:
						owner.dynamicPanel.addItem("equal to");
						owner.dynamicPanel.addItem("after");
						owner.dynamicPanel.addItem("before");
						owner.dynamicPanel.addItem("between");
						owner.valueLabel.setValue(owner.datePattern);
						break;

					// Type -1001 replaces the field name with "Page" and falls through into
					// default, which adds nothing more.
					case QueryBuilderPanel.PAGE_LINK_TYPE:
					{
						owner.fieldName = "Page";

						owner.dynamicPanel.addItem("links to");
						owner.dynamicPanel.addItem("links from");
						owner.valueLabel.setValue("URL address");
					}

					default:

					// Do nothing... other types are not applicable
				}

				owner.dynamicPanel.select(0);
				owner.dynamicPanel.action(null, owner.dynamicPanel.getItem(0));
				owner.validate();
			}
		}

		return true;
	}

	// Instance Variables
	
	private final QueryBuilderPanel owner;
}
