/*
 * Lets the user compose a list of typed query conditions, one field at a time, and hands them back
 * as DVT_QueryItem entries. The constructor scans the given sites for search options and page-link
 * flags, appends a "Page Link" field when any site has the flag, sets up locale number and
 * short-date parsers, and lays out a defined-parameters list, an optional site list and an add
 * area. The action handler actionPerformed receives every button command. Add and change parse
 * the value fields according to fieldType and searchType, build a SearchResultItem with a readable
 * description and place it in itemList. Remove, removeall and done edit the list or hide the owner
 * window, and getQueryItems returns whatever the list holds.
 */
package com.ralrivel.sapplet.app.searchapplet.applet.views.query;

import com.ralrivel.sapplet.app.searchapplet.applet.common.DVT_AppletModel;
import com.ralrivel.sapplet.app.searchapplet.applet.common.DVT_QueryItem;
import com.ralrivel.sapplet.lib.types.DVT_String;

import java.applet.AppletContext;
import java.awt.Choice;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.Window;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import jclass100.bwt.JCActionEvent;
import jclass100.bwt.JCActionListener;
import jclass100.bwt.JCButton;
import jclass100.bwt.JCCheckbox;
import jclass100.bwt.JCCheckboxGroup;
import jclass100.bwt.JCGroupBox;
import jclass100.bwt.JCLabel;
import jclass100.bwt.JCList;

final class QueryBuilderPanel extends Panel implements QueryComponent, JCActionListener
{


    /**
     * The OK button's done command only acts once an owner window has been set here; with none it
     * is ignored.
     */
    void setOwnerWindow(Window ownerWindow)
    {
        this.ownerWindow = ownerWindow;
    }

    public void start()
    {
    }

    /**
     * Empties dynamicPanel in place. When that call fails, the component is swapped for a new
     * DynamicPanel using the same constraints the constructor gave the original, so both places
     * must stay in step or the panel moves.
     */
    void rebuildDynamicPanel()
    {
        try
        {
            dynamicPanel.removeAll();
        }
        catch(NoSuchMethodError e)
        {
            // older runtimes lack Choice.removeAll(), so replace the component instead
            addGroup.remove(dynamicPanel);
            dynamicPanel = new DynamicPanel(this);
            GridBagConstraints gbc = new GridBagConstraints();
            gbc.gridx = 0;
            gbc.fill = 1;
            gbc.anchor = 10;
            gbc.weighty = 100D;
            gbc.weightx = 100D;
            gbc.insets = new Insets(2, 5, 2, 2);
            gbc.gridy = 1;
            layout.setConstraints(dynamicPanel, gbc);
            // The replacement is added last among addGroup's children, but its constraints put it
            // back at column 0, row 1.
            addGroup.add(dynamicPanel);
        }
    }

    /**
     * Handles all five button commands by their action strings. For add and change it returns
     * early, with the fields untouched, if operatorIndex is still -100 or the first value is
     * blank. If parsing fails or a required second value is blank, values stays null and nothing
     * is added or cleared.
     */
    public void actionPerformed(JCActionEvent e)
    {
        String action = e.getCommand();
        boolean doAdd = false;
        boolean doChange = false;
        // hitIndex keeps -100 for add; change goes ahead only when itemList.getSelectedIndex() does
        // not return -999, and that value is the position the new item replaces.
        int hitIndex = -100;
        if(action.equals("add"))
            doAdd = true;
        else
        if(action.equals("change"))
        {
            hitIndex = itemList.getSelectedIndex();
            if(hitIndex != -999)
                doChange = true;
        }
        if(doAdd || doChange)
        {
            if(operatorIndex == -100)
                return;
            // A local copy, because the single-day date branch stores mode 9 in the item while the
            // searchType field stays unchanged.
            int localSearchType = searchType;
            String textValue = firstValueField.getText().trim();
            String textValue2 = "";
            if(textValue.length() == 0)
                return;
            Object values[] = null;
            String op = "";
            String prep = "";
            // logicalText is the value as shown in the list description; by default it is the raw
            // text.
            String logicalText = textValue;
            switch(fieldType)
            {
            // Text fields store the value as typed and show it quoted, so cat appears as "cat"
            // after "match ... in".
            case 0:
                op = "match";
                prep = " in";
                DVT_String ls = new DVT_String("\"");
                ls.append(textValue);
                ls.append("\"");
                logicalText = ls.toString();
                values = new Object[1];
                values[0] = textValue;
                break;

            // Whole numbers only: with parse-integer-only set, "12.7" parses to 12, and parse
            // reads a leading number, so trailing text is ignored. Mode 9 needs both values and
            // builds a two-element range; any other mode stores one Long. A ParseException leaves
            // values null, so the click adds nothing.
            case 1:
                op = "be";
                prep = "";
                try
                {
                    Long l = new Long(numberFormat.parse(textValue).longValue());
                    if(searchType == 9)
                    {
                        textValue2 = secondValueField.getText().trim();
                        if(textValue2.length() != 0)
                        {
                            Long l2 = new Long(numberFormat.parse(textValue2).longValue());
                            values = new Object[2];
                            values[0] = l;
                            values[1] = l2;
                            ls = new DVT_String(textValue);
                            ls.append(" and ");
                            ls.append(textValue2);
                            logicalText = ls.toString();
                        }
                    } else
                    {
                        values = new Object[1];
                        values[0] = l;
                    }
                }
                catch(ParseException e1) { }
                break;

            // Dates use the locale's short format. Modes 7 and 8 store one bound pinned to the
            // start or end of its day, mode 9 a range from the start of the first day to the end
            // of the second, and any other mode leaves values null.
            case 8:
                op = "be";
                prep = "";
                try
                {
                    Date d1 = dateFormat.parse(textValue);
                    switch(searchType)
                    {
                    case 6:
                        // a single day becomes a range covering the whole day
                        localSearchType = 9;
                        values = new Object[2];
                        // Zeroing the time fields gives midnight in the calendar's time zone,
                        // the same steps as startOfDay.
                        calendar.setTime(d1);
                        calendar.set(Calendar.HOUR_OF_DAY, 0);
                        calendar.set(Calendar.MINUTE, 0);
                        calendar.set(Calendar.SECOND, 0);
                        calendar.set(Calendar.MILLISECOND, 0);
                        long millis = calendar.getTime().getTime();
                        values[0] = new Long(millis);
                        // The pair ends at 23:59:59.999 of the same day, as mode 9 does, also on a
                        // day of 23 or 25 hours.
                        values[1] = new Long(endOfDay(d1).getTime());
                        break;

                    case 7:
                        d1 = startOfDay(d1);
                        values = new Object[1];
                        values[0] = new Long(d1.getTime());
                        break;

                    case 8:
                        d1 = endOfDay(d1);
                        values = new Object[1];
                        values[0] = new Long(d1.getTime());
                        break;

                    case 9:
                        textValue2 = secondValueField.getText().trim();
                        if(textValue2.length() != 0)
                        {
                            // Calendar.getTime returns a new Date each time, so d1 keeps its
                            // start-of-day value after endOfDay reuses the shared calendar for d2.
                            Date d2 = dateFormat.parse(textValue2);
                            d1 = startOfDay(d1);
                            d2 = endOfDay(d2);
                            values = new Object[2];
                            values[0] = new Long(d1.getTime());
                            values[1] = new Long(d2.getTime());
                            ls = new DVT_String(textValue);
                            ls.append(" and ");
                            ls.append(textValue2);
                            logicalText = ls.toString();
                        }
                        break;
                    }
                }
                catch(ParseException e1) { }
                break;

            // PAGE_LINK_TYPE is the code the constructor pairs with the Page Link field; the raw
            // text is stored without parsing.
            case PAGE_LINK_TYPE: 
                values = new Object[1];
                values[0] = textValue;
                op = "have";
                prep = " address";
                break;
            }
            // The list text is fieldName, then "must" or "must not", op, operatorName, prep
            // and logicalText; a text field named title with the value cat reads title must match
            // <description> in "cat".
            if(values != null)
            {
                int siteId = currentSiteId();
                String fields[] = new String[1];
                fields[0] = fieldName;
                boolean included = excludeCheckbox.getState() == 0;
                DVT_String ls = new DVT_String(fieldName);
                if(included)
                    ls.append(" must ");
                else
                    ls.append(" must not ");
                ls.append(op);
                ls.append(' ');
                ls.append(operatorName);
                ls.append(prep);
                ls.append(' ');
                ls.append(logicalText);
                // Only after a successful build is the Change button disabled and are both value
                // fields cleared, ready for the next entry.
                itemList.deselectAll();
                changeButton.setEnabled(false);
                firstValueField.setText("");
                secondValueField.setText("");
                // The item keeps the parsed values, both raw texts, the mode actually used
                // (possibly the local 9), the include flag, the site id, the description, and
                // fieldIndex and operatorIndex as they stood.
                SearchResultItem item = new SearchResultItem(fields, values, fieldType, localSearchType, included, siteId, ls.toString(), fieldIndex, operatorIndex, textValue, textValue2);
                // Add passes 0xffffff9c, which is -100, as the position argument; change replaces
                // the entry at hitIndex.
                if(doAdd)
                    itemList.insertItem(item, 0xffffff9c);
                else
                    itemList.replaceItem(item, hitIndex);
            }
        } else
        if(action.equals("done"))
        {
            if(ownerWindow != null)
                ownerWindow.show(false);
        } else
        if(action.equals("remove"))
        {
            int selectedIndex = itemList.getSelectedIndex();
            if(selectedIndex != -999)
                itemList.removeItem(selectedIndex);
        } else
        if(action.equals("removeall"))
            itemList.removeAll();
    }

    /**
     * Both day helpers mutate the shared calendar and return a new Date taken from it, so a
     * returned date is not altered by later calls.
     */
    protected Date startOfDay(Date d)
    {
        calendar.setTime(d);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    /**
     * Sets 23:59:59.999, the last millisecond of the day in the calendar's time zone.
     */
    protected Date endOfDay(Date d)
    {
        calendar.setTime(d);
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        calendar.set(Calendar.MILLISECOND, 999);
        return calendar.getTime();
    }

    /**
     * With sites {4, 7} and the list at position 2, the result is siteIndexes[1] = 7; with no site
     * list, or with Search All at position 0 chosen, it is 0x80000000. The site list exists only
     * for two or more sites.
     */
    int currentSiteId()
    {
        int id = Integer.MIN_VALUE;
        if(siteList != null)
        {
            int index = siteList.getSelectedIndex();
            // entry 0 is "Search All"
            if(index > 0)
                id = siteIndexes[index - 1];
        }
        return id;
    }

    public void clearQuery()
    {
        itemList.removeAll();
        firstValueField.setText("");
        secondValueField.setText("");
    }

    public String getViewName()
    {
        return "";
    }

    public String getTitle()
    {
        return "";
    }

    public boolean isAvailable()
    {
        return true;
    }

    public void stop()
    {
    }

    public void onOpen()
    {
    }

    public void destroy()
    {
    }

    /**
     * Returns null when the list is empty; otherwise every list entry in order, each cast to
     * DVT_QueryItem.
     */
    public DVT_QueryItem[] getQueryItems()
    {
        DVT_QueryItem result[] = null;
        int count = itemList.getItemCount();
        if(count != 0)
        {
            result = new DVT_QueryItem[count];
            for(int i = 0; i < count; i++)
                result[i] = (DVT_QueryItem)itemList.getItem(i);

        }
        return result;
    }

    /**
     * fields and ifields are parallel arrays; asites holds indexes used both for the model's
     * per-site properties and for model.getSiteNames().
     */
    QueryBuilderPanel(DVT_AppletModel model, String fields[], int ifields[], int asites[])
    {
        GridBagConstraints gbc = null;
        JCGroupBox listGroup = null;
        GridBagLayout topLayout = new GridBagLayout();
        setLayout(topLayout);
        calendar = Calendar.getInstance();
        appletContext = model.getApplet().getAppletContext();
        siteIndexes = asites;
        boolean pageLinks = false;
        int siteCount = asites.length;
        // Each flag becomes true if any listed site enables it, and a single flagged site is
        // enough to add the Page Link field.
        for(int l = 0; l < siteCount; l++)
        {
            int i = asites[l];
            String options[] = (String[])model.getProperty("OptionsSearch", i);
            if(options != null)
            {
                for(int m = 0; m < options.length; m++)
                {
                    String option = options[m];
                    if(option.equals("EnableConcepts"))
                        conceptsEnabled = true;
                    else
                    if(option.equals("EnableProxmity"))
                        proximityEnabled = true;
                }

            }
            if(model.hasLinkMap(i))
                pageLinks = true;
        }

        // New arrays one longer receive the copies, so the caller's arrays stay as they were and
        // fieldNames and fieldTypes keep equal lengths.
        if(pageLinks)
        {
            int fcount = fields.length;
            int newCount = fcount + 1;
            String nfields[] = new String[newCount];
            int nifields[] = new int[newCount];
            System.arraycopy(fields, 0, nfields, 0, fcount);
            System.arraycopy(ifields, 0, nifields, 0, fcount);
            nfields[fcount] = "Page Link";
            nifields[fcount] = PAGE_LINK_TYPE;
            fields = nfields;
            ifields = nifields;
        }
        // Numbers parse as whole values only; dates use DateFormat.SHORT with lenient parsing
        // in the default time zone, and datePattern takes the localized pattern when the format is
        // a SimpleDateFormat.
        numberFormat = NumberFormat.getInstance();
        numberFormat.setParseIntegerOnly(true);
        datePattern = "";
        dateFormat = DateFormat.getDateInstance(DateFormat.SHORT);
        dateFormat.setLenient(true);
        dateFormat.setTimeZone(TimeZone.getDefault());
        if(dateFormat instanceof SimpleDateFormat)
            datePattern = ((SimpleDateFormat)dateFormat).toLocalizedPattern();
        this.model = model;
        fieldNames = fields;
        fieldTypes = ifields;
        // -100 marks that nothing is chosen yet; actionPerformed will not add or change an item
        // while operatorIndex keeps this value.
        fieldIndex = -100;
        fieldType = -100;
        operatorIndex = -100;
        searchType = -100;
        // The strings "remove", "removeall", "add", "change" and "done" passed here match the
        // commands tested in actionPerformed, and every button is registered with this panel as its
        // JCActionListener.
        removeButton = new JCButton("Remove");
        removeButton.setLabel("remove");
        removeButton.setPreferredSize(65, 20);
        removeButton.addActionListener(this);
        removeAllButton = new JCButton("Remove all");
        removeAllButton.setLabel("removeall");
        removeAllButton.setPreferredSize(65, 20);
        removeAllButton.addActionListener(this);
        addButton = new JCButton("Add");
        addButton.setLabel("add");
        addButton.setPreferredSize(65, 20);
        addButton.addActionListener(this);
        changeButton = new JCButton("Change");
        changeButton.setLabel("change");
        changeButton.setPreferredSize(65, 20);
        changeButton.addActionListener(this);
        // Change starts disabled, and actionPerformed disables it again after every add or change.
        changeButton.setEnabled(false);
        okButton = new JCButton("OK");
        okButton.setLabel("done");
        okButton.setPreferredSize(65, 20);
        okButton.addActionListener(this);
        itemList = new JCList();
        itemList.setMultiSelect(false);
        itemList.addItemListener(new ItemListListener(this));
        String checkboxLabels[] = new String[2];
        checkboxLabels[0] = "Include";
        checkboxLabels[1] = "Exclude";
        JCCheckboxGroup checkboxGroup = JCCheckbox.createGroup(checkboxLabels, null, true);
        excludeCheckbox = checkboxGroup.getCheckbox(1);
        firstValueField = new ClipboardTextField(this);
        secondValueField = new ClipboardTextField(this);
        // Only the two-value modes read the second field in actionPerformed; it starts hidden.
        secondValueField.show(false);
        valueLabel = new JCLabel();
        valueLabel.setAlignment(3);
        hintLabel = new JCLabel();
        hintLabel.setAlignment(5);
        hintLabel.setPreferredSize(-999, 30);
        GridBagLayout definedLayout = new GridBagLayout();
        JCGroupBox definedGroup = new JCGroupBox("Defined query parameters");
        definedGroup.setLayout(definedLayout);
        layout = new GridBagLayout();
        addGroup = new JCGroupBox("Add query parameter");
        addGroup.setLayout(layout);
        dynamicPanel = new DynamicPanel(this);
        fieldChoice = new FieldChoice(this);
        int count = fieldNames.length;
        for(int i = 0; i < count; i++)
            fieldChoice.addItem(fieldNames[i]);

        // In AWT, Choice.select fires no event, so the handler that runs on a user selection is
        // called directly for entry 0.
        if(count > 0)
        {
            fieldChoice.select(0);
            fieldChoice.action(null, fieldNames[0]);
        }
        Color bg = getBackground();
        changeButton.setBackground(bg);
        addButton.setBackground(bg);
        removeButton.setBackground(bg);
        removeAllButton.setBackground(bg);
        okButton.setBackground(bg);
        itemList.setBackground(Color.white);
        fieldChoice.setBackground(Color.white);
        dynamicPanel.setBackground(Color.white);
        firstValueField.setBackground(Color.white);
        secondValueField.setBackground(Color.white);
        // One constraints object is reused throughout, and GridBagLayout.setConstraints stores a
        // copy, so each edit applies only to components constrained after it and the order of
        // these edits matters.
        gbc = new GridBagConstraints();
        // The site list appears only for two or more sites: position 0 is Search All and position
        // n is site asites[n-1], matching the lookup in currentSiteId.
        if(siteCount > 1)
        {
            siteList = new JCList();
            siteList.setBackground(Color.white);
            siteList.setMultiSelect(false);
            siteList.insertItem("Search All", 0xffffff9c);
            String siteTitles[] = model.getSiteNames();
            for(int i = 0; i < siteCount; i++)
                siteList.insertItem(siteTitles[asites[i]], 0xffffff9c);

            siteList.selectItem(0);
            GridBagLayout siteLayout = new GridBagLayout();
            listGroup = new JCGroupBox("Choose site to search");
            listGroup.setLayout(siteLayout);
            gbc.insets = new Insets(5, 5, 5, 5);
            gbc.weightx = 100D;
            gbc.weighty = 100D;
            gbc.fill = 1;
            siteLayout.setConstraints(siteList, gbc);
            listGroup.add(siteList);
        }
        // Defined group: the item list fills column 0 over three rows, with Remove anchored to the
        // bottom of row 0 and Remove all to the top of row 1, so the two buttons sit together.
        gbc.insets = new Insets(5, 5, 5, 2);
        gbc.weightx = 100D;
        gbc.weighty = 100D;
        gbc.gridheight = 3;
        gbc.fill = 1;
        definedLayout.setConstraints(itemList, gbc);
        definedGroup.add(itemList);
        gbc.insets = new Insets(5, 2, 2, 5);
        gbc.weightx = 0.0D;
        gbc.weighty = 0.0D;
        gbc.gridx = 1;
        gbc.gridheight = 1;
        gbc.fill = 2;
        gbc.anchor = 15;
        definedLayout.setConstraints(removeButton, gbc);
        definedGroup.add(removeButton);
        gbc.insets = new Insets(2, 2, 5, 5);
        gbc.gridy = 1;
        gbc.anchor = 11;
        definedLayout.setConstraints(removeAllButton, gbc);
        definedGroup.add(removeAllButton);
        // Add group: column 0 holds the field choice, dynamicPanel, the hint and the
        // include/exclude boxes in rows 0 to 3. Columns 1 and 2 hold the value label and the two
        // value fields, with Add (east) and Change (west) sharing row 3.
        gbc.insets = new Insets(5, 5, 2, 2);
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.fill = 1;
        gbc.anchor = 10;
        gbc.weighty = 100D;
        gbc.weightx = 100D;
        layout.setConstraints(fieldChoice, gbc);
        addGroup.add(fieldChoice);
        gbc.insets = new Insets(2, 5, 2, 2);
        gbc.gridy = 1;
        layout.setConstraints(dynamicPanel, gbc);
        addGroup.add(dynamicPanel);
        gbc.gridy = 2;
        layout.setConstraints(hintLabel, gbc);
        addGroup.add(hintLabel);
        gbc.insets = new Insets(2, 5, 5, 2);
        gbc.gridy = 3;
        layout.setConstraints(checkboxGroup, gbc);
        addGroup.add(checkboxGroup);
        gbc.gridwidth = 2;
        gbc.insets = new Insets(5, 2, 2, 5);
        gbc.gridy = 0;
        gbc.gridx = 1;
        layout.setConstraints(valueLabel, gbc);
        addGroup.add(valueLabel);
        gbc.insets = new Insets(2, 2, 2, 5);
        gbc.gridy = 1;
        gbc.fill = 2;
        layout.setConstraints(firstValueField, gbc);
        addGroup.add(firstValueField);
        gbc.gridy = 2;
        layout.setConstraints(secondValueField, gbc);
        addGroup.add(secondValueField);
        gbc.insets = new Insets(2, 2, 5, 2);
        gbc.gridwidth = 1;
        gbc.gridy = 3;
        gbc.weightx = 1.0D;
        gbc.fill = 0;
        gbc.anchor = 13;
        layout.setConstraints(addButton, gbc);
        addGroup.add(addButton);
        gbc.gridx = 2;
        gbc.insets = new Insets(2, 2, 5, 5);
        gbc.anchor = 17;
        layout.setConstraints(changeButton, gbc);
        addGroup.add(changeButton);
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 100D;
        gbc.weighty = 100D;
        gbc.fill = 1;
        gbc.anchor = 10;
        // Top level: the defined group sits in row 0, with the site group to its right when
        // present; with a site group, gridwidth 2 makes the add group and OK span both columns.
        if(listGroup == null)
        {
            gbc.insets = new Insets(0, 0, 5, 0);
            topLayout.setConstraints(definedGroup, gbc);
            add(definedGroup);
        } else
        {
            gbc.insets = new Insets(0, 0, 5, 2);
            topLayout.setConstraints(definedGroup, gbc);
            add(definedGroup);
            gbc.gridx = 1;
            gbc.weightx = 0.0D;
            gbc.insets = new Insets(0, 2, 5, 0);
            topLayout.setConstraints(listGroup, gbc);
            add(listGroup);
            gbc.gridx = 0;
            gbc.gridwidth = 2;
        }
        gbc.gridy = 1;
        gbc.insets = new Insets(5, 0, 5, 0);
        gbc.weighty = 0.0D;
        topLayout.setConstraints(addGroup, gbc);
        add(addGroup);
        gbc.insets = new Insets(5, 0, 0, 0);
        gbc.gridy = 2;
        // OK stretches only vertically and sits at the east edge.
        gbc.fill = 3;
        gbc.anchor = 13;
        topLayout.setConstraints(okButton, gbc);
        add(okButton);
    }

    DVT_AppletModel model;
    GridBagLayout layout;
    JCGroupBox addGroup;
    static final String siteGroupTitle = "Choose site to search";
    JCList itemList;
    JCButton removeButton;
    JCButton removeAllButton;
    JCButton addButton;
    JCButton changeButton;
    JCButton okButton;
    JCCheckbox excludeCheckbox;
    Choice fieldChoice;
    /**
     * Declared as Choice but holds a DynamicPanel; rebuildDynamicPanel may replace the instance,
     * so code should read this field rather than keep an old reference.
     */
    Choice dynamicPanel;
    /**
     * fieldType selects the parsing branch in actionPerformed (0 text, 1 number, 8 date, -1001
     * page link), and searchType 6 to 9 picks the form, with 9 taking two values. This class sets
     * both only to -100, in the constructor.
     */
    int fieldType;
    int searchType;
    ClipboardTextField firstValueField;
    ClipboardTextField secondValueField;
    String datePattern;
    DateFormat dateFormat;
    NumberFormat numberFormat;
    JCLabel valueLabel;
    JCLabel hintLabel;
    Window ownerWindow;
    /**
     * Both start at -100 and are copied into each item built by actionPerformed.
     */
    int operatorIndex;
    int fieldIndex;
    String operatorName;
    String fieldName;
    static final String urlAddressLabel = "URL address";
    static final String linksToLabel = "links to";
    static final String linksFromLabel = "links from";
    static final String pageLinkLabel = "Page Link";
    AppletContext appletContext;
    String fieldNames[];
    int fieldTypes[];
    int siteIndexes[];
    JCList siteList;
    /**
     * Shared by startOfDay, endOfDay and the single-day branch of actionPerformed; every use sets
     * its time first.
     */
    Calendar calendar;
    boolean conceptsEnabled;
    boolean proximityEnabled;
    static final String searchAllLabel = "Search All";
    /**
     * Equal to -1001, the case actionPerformed handles with op "have".
     */
    static final int PAGE_LINK_TYPE = 0xfffffc17;
    static final boolean debugMode = false;



}
