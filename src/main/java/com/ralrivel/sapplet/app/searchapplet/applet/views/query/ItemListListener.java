/*
 * Keeps the owning query builder's edit fields in step with its item list. Selecting an entry
 * copies that item's field and operator positions into the field and operator choices and its two
 * value texts into the two value fields, then enables the change button. Any other item state
 * clears both value fields and disables the button.
 */
package com.ralrivel.sapplet.app.searchapplet.applet.views.query;

import jclass100.bwt.JCItemEvent;
import jclass100.bwt.JCListEvent;
import jclass100.bwt.JCListListener;

final class ItemListListener
    implements JCListListener
{
	// Constructors
	
	ItemListListener(QueryBuilderPanel owner)
	{
		super();

		this.owner = owner;
	}
	
	// Instance Methods

	public void itemStateChanged(JCItemEvent event)
	{
		int state = event.getStateChange();

		if(state != 1)
		{
			// clear edit fields

			owner.firstValueField.setText("");
			owner.secondValueField.setText("");
			owner.changeButton.setEnabled(false);
		}
	}

	public void itemSelected(JCListEvent event)
	{
		// nop
	}

	public void itemDeselected(JCListEvent event)
	{
		// Copy selected item values to edit fields

		if(event.getStateChange() == 1)
		{
			// Only SearchResultItem entries are handled here; the cast throws for any other
			// non-null item type.
			SearchResultItem item = (SearchResultItem)owner.itemList.getSelectedItem();

			if(item != null)
			{
				// Choice.select fires no event, so each choice's handler is called as well, which
				// sets the builder's field, type and mode to the item's.
				owner.fieldChoice.select(item.fieldIndex);
				owner.fieldChoice.action(null, owner.fieldChoice.getSelectedItem());
				owner.dynamicPanel.select(item.operatorIndex);
				owner.dynamicPanel.action(null, owner.dynamicPanel.getSelectedItem());
				owner.firstValueField.setText(item.firstValue);
				owner.secondValueField.setText(item.secondValue);
				owner.changeButton.setEnabled(true);
			}
		}
	}

	// Instance Variables

	private final QueryBuilderPanel owner;
}
