/*
 * Operator choice of the query builder. When the selection changes, it records the position and
 * its text as operatorName. It then maps the position to the builder's searchType according to
 * the current fieldType. The second value field and the "and" hint are shown only for mode 9 of
 * number and date fields.
 */
package com.ralrivel.sapplet.app.searchapplet.applet.views.query;

import java.awt.Choice;
import java.awt.Event;

class DynamicPanel
	extends Choice
{
	// Constructors
	
	DynamicPanel(QueryBuilderPanel owner)
	{
		super();

		this.owner = owner;
	}
	
	// Instance Methods
	
	public boolean action(Event event, Object argument)
	{
		// The selection is read through owner.dynamicPanel, so this relies on the instance being
		// the builder's dynamicPanel.
		int index = owner.dynamicPanel.getSelectedIndex();

		if ((index >= 0) && (index != owner.operatorIndex))
		{
			owner.operatorIndex = index;
			owner.operatorName = owner.dynamicPanel.getSelectedItem();

			// Map the list position to a query mode for the field type
			switch (owner.fieldType)
			{
				// For text fields, positions 0 to 4 map to modes 2, 1, 5, 3 and 4 in that order;
				// without concept, position 3 is proximity.
				case 0:
					switch (index)
					{
						case 0:
							owner.searchType = 2;
							break;

						case 1:
							owner.searchType = 1;
							break;

						case 2:
							owner.searchType = 5;
							break;

						case 3:
							owner.searchType = owner.conceptsEnabled ? 3 : 4;
							break;

						case 4:
							owner.searchType = 4;
							break;
					}

					owner.hintLabel.setValue("");
					owner.secondValueField.show(false);
					break;

				case 1:
				case 8:
				{
					switch (index)
					{
						case 0:
							owner.searchType = 6;
							break;

						case 1:
							owner.searchType = 8;
							break;

						case 2:
							owner.searchType = 7;
							break;

						case 3:
							owner.searchType = 9;
							break;

						// FieldChoice adds only four operators for types 1 and 8, so any further
						// position is rejected.
						default:
							throw new RuntimeException(
								"unexpected list position");
					}

					if (owner.searchType == 9)
					{
						owner.hintLabel.setValue("and");
						owner.secondValueField.setText("");
						owner.secondValueField.show(true);
					}
					else
					{
						owner.hintLabel.setValue("");
						owner.secondValueField.show(false);
					}
					
					break;
				}

				case QueryBuilderPanel.PAGE_LINK_TYPE:
				{
					switch (index)
					{
						case 0:
							owner.searchType = 10;
							break;

						case 1:
							owner.searchType = 11;
							break;
					}

					owner.hintLabel.setValue("");
					owner.secondValueField.show(false);
					break;
				}
				default:

				// Do nothing... other types are not applicable
			}

			owner.validate();
		}

		return true;
	}

	// Instance Variables
	
	private final QueryBuilderPanel owner;
}
