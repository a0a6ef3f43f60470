/*
 * Builds a single free-text query clause: a label, a choice of how the words are matched, a text
 * field and, when there is more than one field name, the inherited field group that picks which
 * fields to search. The constructor scans every site's "OptionsSearch" property to decide
 * whether the concept and proximity entries appear in the choice. getQueryItems later turns the
 * text, the chosen entry and the selected fields into one DVT_QueryItem. clearQuery empties the
 * text and onOpen gives the text field focus.
 */
package com.ralrivel.sapplet.app.searchapplet.applet.views.query;

import com.ralrivel.sapplet.app.searchapplet.applet.common.DVT_AppletModel;
import com.ralrivel.sapplet.app.searchapplet.applet.common.DVT_QueryItem;

import java.awt.Choice;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.Insets;

import jclass100.bwt.JCButton;
import jclass100.bwt.JCLabel;

final class QueryClausePanel extends QueryBasePanel implements QueryComponent
{

    public void clearQuery()
    {
        queryField.setText("");
    }

    public DVT_QueryItem[] getQueryItems()
    {
        // Returns null, not an empty array, when no fields are selected or the text is empty;
        // otherwise the array holds exactly one item.
        DVT_QueryItem[] items = null;
        int[] fieldIndexes = null;
        // Without a field group the selection is a new one-element int array whose element is 0,
        // so the clause then searches fieldNames[0] only.
        if(super.checkboxGroup != null)
            fieldIndexes = super.checkboxGroup.getSelectedIndices();
        else
            fieldIndexes = new int[1];
        if(fieldIndexes != null)
        {
            int fieldCount = fieldIndexes.length;
            if(fieldCount != 0)
            {
                String searchText = queryField.getText();
                // The text is used untrimmed, so a value made only of spaces still builds an item.
                if(searchText.length() != 0)
                {
                    // Clauses built here always have fieldType 0 and siteIndex Integer.MIN_VALUE.
                    int fieldType = 0;
                    int siteIndex = Integer.MIN_VALUE;
                    int searchType = -1;
                    // map the chosen list entry to the query search type
                    switch(typeChoice.getSelectedIndex())
                    {
                    // Positions follow the order of the addItem calls in the constructor: position
                    // 1, "all words", gives searchType 1 and position 2, "boolean expression",
                    // gives 5. Position 3 is "proximity" when concept is not offered.
                    case 0:
                        searchType = 2;
                        break;

                    case 1:
                        searchType = 1;
                        break;

                    case 2:
                        searchType = 5;
                        break;

                    case 3:
                        searchType = typeChoice.getItem(3).equals("concept") ? 3 : 4;
                        break;

                    case 4:
                        searchType = 4;
                        break;

                    // Unreachable while the choice keeps its three to five entries, since the
                    // constructor always adds three and selects entry 0.
                    default:
                        throw new RuntimeException("unexpected list position");
                    }
                    // Each selected position indexes fieldNames: selecting positions 0 and 2
                    // yields {fieldNames[0], fieldNames[2]}, all searched for the same single text
                    // value.
                    String names[] = new String[fieldCount];
                    for(int k = 0; k < fieldCount; k++)
                        names[k] = fieldNames[fieldIndexes[k]];

                    String values[] = new String[1];
                    values[0] = searchText;
                    items = new DVT_QueryItem[1];
                    items[0] = new DVT_QueryItem(names, values, fieldType, searchType, true, siteIndex);
                }
            }
        }
        return items;
    }

    public void onOpen()
    {
        queryField.requestFocus();
    }

    QueryClausePanel(DVT_AppletModel model, String[] fieldNames, String groupLabel, String choiceLabel, JCButton button)
    {
        super(model, fieldNames, groupLabel, button);
        JCLabel topLabel = new JCLabel(choiceLabel);
        queryField = new QueryTextField(this);
        typeChoice = new Choice();
        typeChoice.setBackground(Color.white);
        queryField.setBackground(Color.white);
        boolean conceptsEnabled = false;
        boolean proximityEnabled = false;
        // A concept or proximity entry is added once if any site lists the matching option;
        // sites with no OptionsSearch property are skipped.
        int siteCount = model.getSiteCount();
        for(int i = 0; i < siteCount; i++)
        {
            String options[] = (String[])model.getProperty("OptionsSearch", i);
            if(options == null)
                continue;
            for(int j = 0; j < options.length; j++)
            {
                String option = options[j];
                if(option.equals("EnableConcepts"))
                    conceptsEnabled = true;
                else
                if(option.equals("EnableProxmity"))
                    proximityEnabled = true;
            }

        }

        // Positions 0 to 2 are always present, which the switch in getQueryItems relies on.
        typeChoice.addItem("some words");
        typeChoice.addItem("all words");
        typeChoice.addItem("boolean expression");
        if(conceptsEnabled)
            typeChoice.addItem("concept");
        if(proximityEnabled)
            typeChoice.addItem("proximity");
        typeChoice.select(0);
        // One constraints object is reused, and GridBagLayout.setConstraints stores a copy, so
        // later edits affect only components constrained afterwards. Row 0 holds the label
        // (centred, weightx 5) and the choice (weightx 0); row 1 holds the text field across both
        // columns, filled horizontally and anchored north.
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.insets = new Insets(0, 0, 2, 2);
        gbc.anchor = 10;
        gbc.fill = 1;
        gbc.weightx = 5D;
        layout.setConstraints(topLabel, gbc);
        add(topLabel);
        gbc.insets = new Insets(0, 2, 2, 0);
        gbc.gridx = 1;
        gbc.weightx = 0.0D;
        layout.setConstraints(typeChoice, gbc);
        add(typeChoice);
        gbc.gridy = 1;
        gbc.gridx = 0;
        gbc.gridwidth = 2;
        gbc.anchor = 11;
        gbc.weightx = 100D;
        gbc.weighty = 100D;
        gbc.fill = 2;
        // The field group goes into row 2 only when there is more than one field name to choose
        // between.
        if(fieldNames.length > 1)
        {
            gbc.insets = new Insets(2, 0, 2, 0);
            layout.setConstraints(queryField, gbc);
            add(queryField);
            gbc.insets = new Insets(2, 0, 0, 0);
            gbc.gridy = 2;
            layout.setConstraints(super.checkboxGroup, gbc);
            add(super.checkboxGroup);
        } else
        {
            gbc.insets = new Insets(2, 0, 0, 0);
            layout.setConstraints(queryField, gbc);
            add(queryField);
        }
    }

    Choice typeChoice;
    QueryTextField queryField;
}
