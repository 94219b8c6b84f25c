/*
 * Edits a list of screens, each made of three lines. Every line is either an option from a
 * server-supplied list or a free-text line, and the applet sends the screens and two rate numbers
 * back to the server. init builds the button bar and tab pane, then fetches options, screens and
 * rate through form-encoded POSTs to the applet's code base. Options must load first, because
 * parseData maps stored option values to combo indices through the values vector. Tab i always
 * matches element i of screens. The comboBox and textButton fields point at one tab's widgets and
 * are repointed by resetCurrentPage, while combo and dialog edits write straight into the
 * IdleScreenPage objects that Save later serializes.
 */
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;
import javax.swing.border.CompoundBorder;

public class EnhIdleApplet extends JApplet {

    JPanel mainPanel;

    /**
     * Draws combo entries with one reused label and remembers the text last drawn as selected.
     * When its combo loses focus, it puts that text back as the combo's selection.
     */
    static class MyCellRenderer extends JLabel implements ListCellRenderer, FocusListener {


        private EnhIdleApplet enhApp;
        JComboBox mycombo;
        /**
         * Text of the item most recently painted as selected, which can be an item that is only
         * highlighted in the open list. It stays null until such a paint happens, and focusLost
         * does nothing while it is null.
         */
        String last;

        public MyCellRenderer (EnhIdleApplet app, JComboBox combo) {
            super();
            enhApp = app;
            setOpaque(true);
            mycombo = combo;
            // Registering here is what makes focusLost run for this combo.
            mycombo.addFocusListener(this);
        }

        public Component getListCellRendererComponent(
                JList list,
                Object value,          // value to display
                int index,             // cell index
                boolean isSelected,    // is the cell selected?
                boolean cellHasFocus)  // the list and the cell have the focus
        {
            // A null value, as in an empty combo's display area, gives a blank label and keeps
            // whatever colours were set on the previous call.
            if (value != null) {
                setText(value.toString());
                if (isSelected == true)
                    last = value.toString();
                // Unselected cells take the combo's own colours, so the list matches the closed
                // box.
                setBackground(isSelected ? list.getSelectionBackground()
                        : mycombo.getBackground());
                setForeground(isSelected ? list.getSelectionForeground()
                        : mycombo.getForeground());
            } else
                setText("");
            // The same label instance is returned for every cell, so each call must set both its
            // text and its colours.
            return (this);
        }

        /**
         * Reapplies the last selected-looking text, so the combo ends up showing whatever was last
         * painted as selected.
         */
        public void focusLost (FocusEvent e) {
            if (last != null)
                mycombo.setSelectedItem(last);
        }

        public void focusGained (FocusEvent e) {
        }

    }

    /**
     * Becomes true only as the final step of init, so isLoaded reports false while init is still
     * running.
     */
    boolean loaded = false;
    /**
     * IdleScreenPage objects in tab order. createSpecificTab appends to it and deleteButtonClicked
     * removes from it, which keeps each index equal to its tab index.
     */
    Vector screens = new Vector();
    /**
     * Display texts of the options, parallel to values. A combo index is an index into both
     * vectors.
     */
    Vector options = new Vector();
    /**
     * Integer codes sent to and received from the server, at the same indices as options.
     */
    Vector values = new Vector();
    /**
     * Component returned by the last tabbedPanel.add in createSpecificTab. addButtonClicked
     * selects it.
     */
    Component newTab;


    public JPanel tabsPanel;
    public JPanel buttonPanel;
    public JPanel screenPanel;

    public MyTabbedPane tabbedPanel;

    public JComboBox comboBox1;
    public JComboBox comboBox2;
    public JComboBox comboBox3;

    public JButton addButton;
    public JButton deleteButton;
    public JButton optionButton;
    public JButton saveButton;

    public JButton textButton1;
    public JButton textButton2;
    public JButton textButton3;


    /**
     * Once numScreens reaches this, createSpecificTab disables Add for an administrator.
     * deleteButtonClicked re-enables Add when the count drops below it.
     */
    int maxScreens = 10;


    /**
     * Running screen count, starting at 0. It is incremented before each page is built, so page
     * numbers and tab titles start at 1.
     */
    int numScreens;
    public UserText userText;
    String strOptions;
    String strScreens;
    /**
     * Counts parsed options, and parseOptions uses it to work out the index of the free-text
     * option.
     */
    int numOptions;
    /**
     * Prefix for the two set commands. The get commands write the same prefix inline.
     */
    final String strPostPrepend = "appId=ENH&cmdID=";


    boolean isAdmin = false;


    /**
     * Index into screens that the combo and text-button handlers use to find the page being
     * edited.
     */
    int currentScreen;
    /**
     * Replaced by the server's values in getRate. OptionsDialog edits it, and setRate sends it.
     */
    Rate localRate = new Rate();    // default settings


    /**
     * Combo index of the option whose text contains "Text". A line set to this index is a
     * free-text line. If no option matches, it stays 0, and option 0 then plays that role.
     */
    int textItemLocation;
    /**
     * Display text of that option. A page's custom text is appended to it to form the combo entry,
     * for example "Text" plus "Hello" gives "TextHello".
     */
    String textItemString;


    public EnhIdleApplet () {
    }

    /**
     * Empties every panel before the applet is torn down.
     */
    public void destroy () {
        tabbedPanel.removeAll();
        tabsPanel.removeAll();
        buttonPanel.removeAll();
        screenPanel.removeAll();
        mainPanel.removeAll();
        super.destroy();

    }

    public void start () {
    }

    public void stop () {
    }


    /**
     * Panels and buttons must exist before the admin check disables buttons. isAdmin must be set
     * before the screens load, because createSpecificTab reads it to enable controls.
     */
    public void init () {
        try {
            // Tries the platform look and feel. A failure is only printed, and the applet carries
            // on with the default.
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch (Exception exception) {
            System.out.println(UIManager.getSystemLookAndFeelClassName());
            System.out.println(exception.getClass());
            System.out.println(exception.getMessage());
        }

        mainPanel = new JPanel();
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(mainPanel, BorderLayout.CENTER);
        this.validate();

        this.repaint();
        mainPanel.requestDefaultFocus();

        // Creates the buttons and the tab pane that the rest of init uses.
        initcomponents();


        // Only the exact value "false" makes a non-administrator. Any other value grants full
        // editing.
        if (getParameter("administrator").compareTo("false") == 0) {
            isAdmin = false;
            // if not administrator lets disable add, delete, option and save buttons
            saveButton.setEnabled(false);
            addButton.setEnabled(false);
            deleteButton.setEnabled(false);
            optionButton.setEnabled(false);
        } else
            isAdmin = true;


        // The || short-circuits, so a failed option fetch skips the screen and rate fetches. This
        // order also guarantees the values vector is filled before parseData looks up option
        // codes.
        if ((getOptions() == false) || (getScreens() == false) || (getRate() == false)) {
            JOptionPane.showConfirmDialog(this,
                    "Unable to retrieve data from the server!",
                    "Acme Enhanced IMD Idle Screen",
                    JOptionPane.DEFAULT_OPTION,
                    JOptionPane.ERROR_MESSAGE);
            saveButton.setEnabled(false);
            addButton.setEnabled(false);
            deleteButton.setEnabled(false);
            optionButton.setEnabled(false);
        }
        // With a single tab there is nothing that may be deleted, since the last screen must stay.
        if (tabbedPanel.getTabCount() == 1) {
            deleteButton.setEnabled(false);
        }
        // Shared buffer that passes a line's text into EditTextDialog and brings the edited text
        // back to the text-button handlers.
        userText = new UserText();
        userText.setString("");
        setSize(410, 340);

        loaded = true;
    }

    /**
     * Printing renders the same output as painting.
     */
    public void print (Graphics g) {
        paint(g);
    }

    public boolean isLoaded () {
        return (loaded);
    }

    /**
     * Posts getidleoptions to the code base and hands the first response line to parseOptions.
     * Returns false if the URL cannot be opened, any I/O fails, or the response is empty.
     */
    public boolean getOptions () {
        URLConnection connection;
        try {
            // Every request goes to the code base URL itself. The cmdID field in the body selects
            // the operation.
            URL url = new URL(getCodeBase().toString());
            connection = url.openConnection();
        } catch (MalformedURLException e) {
            return (false);
        } catch (IOException e) {
            return (false);
        }
        connection.setDoInput(true);
        // Enabling output gives the request a body, which on an HTTP connection turns it into a
        // POST.
        connection.setDoOutput(true);
        // Disabling caches makes each call reach the server, so repeated fetches see fresh data.
        connection.setUseCaches(false);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try {
            DataOutputStream dataOutputStream = new DataOutputStream(connection.getOutputStream());
            dataOutputStream.writeBytes("appId=ENH&cmdID=getidleoptions");
            dataOutputStream.flush();
            // The body is written and closed before getInputStream, which sends the request and
            // waits for the reply.
            dataOutputStream.close();
            String line;
            BufferedReader inputStream = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            if ((line = inputStream.readLine()) != null) {
                //returns the available options as "text=value" pairs
                parseOptions(line);
                return (true);
            } else
                return (false);
        } catch (IOException e) {
            return (false);
        }
    }


    /**
     * Expects "text=value" pairs separated by ";". For example "A=3;B Text=7;C=1" gives options
     * [A, B Text, C] and values [3, 7, 1], with textItemLocation 1 and textItemString "B Text".
     * The "Text" match is case-sensitive, and the last matching option wins.
     */
    public void parseOptions (String line) {
        StringTokenizer st = new StringTokenizer(line, ";");

        while (st.hasMoreElements()) {
            // The count is raised before the entry is stored, so numOptions - 1 below is the index
            // this entry will occupy.
            numOptions++;
            String nextString = st.nextToken();
            StringTokenizer st2 = new StringTokenizer(nextString, "=");
            //line will be displayed in combo box (optiontext))
            String optionText = st2.nextToken();
            //line to be written to box,	for correct line (optionvalue)
            int optionValue = atoi(st2.nextToken());
            options.addElement(optionText);
            values.addElement(new Integer(optionValue));
            if (optionText.indexOf("Text") != -1) {
                textItemLocation = numOptions - 1;
                textItemString = optionText;
            }
        }
    }

    public boolean getScreens () {
        URLConnection connection;
        try {
            URL url = new URL(getCodeBase().toString());
            connection = url.openConnection();
        } catch (MalformedURLException e) {
            return (false);
        } catch (IOException e) {
            return (false);
        }
        connection.setDoInput(true);
        connection.setDoOutput(true);
        connection.setUseCaches(false);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try {
            DataOutputStream dataOutputStream = new DataOutputStream(connection.getOutputStream());
            dataOutputStream.writeBytes("appId=ENH&cmdID=getidlescreens");
            dataOutputStream.flush();
            dataOutputStream.close();
            String line;
            BufferedReader inputStream = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            if ((line = inputStream.readLine()) != null) {
                //this should return information here, set screens
                parseData(line);
                return (true);
            } else
                return (false);
        } catch (IOException e) {
            return (false);
        }
    }

    /**
     * Expects a count followed by screens, all separated by ";". Each screen holds up to three
     * parts split by "|", each part either "option=code" or "text=encoded". The count is only
     * tested against zero. Every remaining token becomes a page. With values [0,5,9] and
     * textItemLocation 2, the token "option=5|text=Hi+there|option=0" gives lines [1,2,0] and
     * texts [null,"Hi there",null].
     */
    public void parseData (String line) {
        StringTokenizer st = new StringTokenizer(line, ";");
        int numScr = atoi(st.nextToken());
        if (numScr != 0) {
            while (st.hasMoreElements()) {
                numScreens++;
                String nextString = st.nextToken();
                StringTokenizer st2 = new StringTokenizer(nextString, "|");
                int i = 0;
                // Lines default to index 0 and texts to null, so a screen with fewer than three
                // parts gets option 0 on its missing lines.
                int[] lineTmp = new int[3];
                String[] textTmp = new String[]{null, null, null};
                while (st2.hasMoreElements()) {
                    String token;
                    if ((token = st2.nextToken()) == null)
                        lineTmp[i] = 0;
                    else if (token.startsWith("option")) {
                        // Maps the stored option code back to a combo index through values. A code
                        // not in the list gives -1.
                        lineTmp[i] = values.indexOf(Integer.valueOf(token.substring(token.indexOf("=") + 1, token.length())));
                        textTmp[i] = null;
                    } else if (token.indexOf("text") != -1) {
                        lineTmp[i] = textItemLocation;
                        textTmp[i] = decodeText(token.substring(token.indexOf("=") + 1, token.length()));
                    }
                    i++;
                }
                // Numbered from the running count, so the first loaded screen is titled " 1".
                IdleScreenPage newScreen = new IdleScreenPage(numScreens);
                newScreen.line1 = lineTmp[0];
                newScreen.text1 = textTmp[0];
                newScreen.line2 = lineTmp[1];
                newScreen.text2 = textTmp[1];
                newScreen.line3 = lineTmp[2];
                newScreen.text3 = textTmp[2];
                // Appends to screens and adds a tab in the same call, keeping the two aligned.
                createSpecificTab(newScreen);
            }
        }

        // no screens stored yet: start with one empty screen
        else
            createSpecificTab(new IdleScreenPage(++numScreens));

        // Each createSpecificTab call leaves the fields on the newest tab's widgets, so this
        // points them back at the current screen's page.
        resetCurrentPage(currentScreen);
    }

    /**
     * Posts setidlescreens followed by the given body. Success means the first response line is
     * exactly "1". Any other reply, no reply or an I/O error gives false.
     */
    public boolean setScreens (String line) {
        URLConnection connection;
        try {
            URL url = new URL(getCodeBase().toString());
            connection = url.openConnection();
        } catch (MalformedURLException e) {
            return (false);
        } catch (IOException e) {
            return (false);
        }
        connection.setDoInput(true);
        connection.setDoOutput(true);
        connection.setUseCaches(false);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try {
            DataOutputStream dataOutputStream = new DataOutputStream(connection.getOutputStream());
            // The caller's string is appended as-is, so any user text in it must already be
            // URL-encoded, as saveButtonClicked does.
            dataOutputStream.writeBytes(strPostPrepend + "setidlescreens" + "&" + line);
            dataOutputStream.flush();
            dataOutputStream.close();
            BufferedReader inputStream = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            String returnCode = inputStream.readLine();
            if (returnCode != null && returnCode.compareTo("1") == 0)
                return (true);
            else
                return (false);
        } catch (IOException e) {
            return (false);
        }
    }


    /**
     * Posts getdelayinfo and expects "refresh;display" as two integers. For example "30;10" sets
     * refresh 30 and display 10 on localRate.
     */
    public boolean getRate () {
        URLConnection connection;
        try {
            URL url = new URL(getCodeBase().toString());
            connection = url.openConnection();
        } catch (MalformedURLException e) {
            return (false);
        } catch (IOException e) {
            return (false);
        }
        connection.setDoInput(true);
        connection.setDoOutput(true);
        connection.setUseCaches(false);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try {
            DataOutputStream dataOutputStream = new DataOutputStream(connection.getOutputStream());
            dataOutputStream.writeBytes("appId=ENH&cmdID=getdelayinfo");
            dataOutputStream.flush();
            dataOutputStream.close();
            String line;
            BufferedReader inputStream = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            if ((line = inputStream.readLine()) != null) {
                StringTokenizer rateToken = new StringTokenizer(line, ";");
                // These parses use Integer.parseInt rather than atoi, so a non-numeric part throws
                // NumberFormatException, which the IOException handler does not catch.
                localRate.setRefresh(Integer.parseInt(rateToken.nextToken()));
                localRate.setDisplay(Integer.parseInt(rateToken.nextToken()));
                return (true);
            } else
                return (false);
        } catch (IOException e) {
            return (false);
        }
    }

    /**
     * Sends "refresh=R&display=D" after the setdelayinfo command. Like setScreens, it reports
     * success only on a "1" reply.
     */
    public boolean setRate (Rate rate) {
        URLConnection connection;
        try {
            URL url = new URL(getCodeBase().toString());
            connection = url.openConnection();
        } catch (MalformedURLException e) {
            return (false);
        } catch (IOException e) {
            return (false);
        }
        connection.setDoInput(true);
        connection.setDoOutput(true);
        connection.setUseCaches(false);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try {
            DataOutputStream dataOutputStream = new DataOutputStream(connection.getOutputStream());
            String paramData = strPostPrepend + "setdelayinfo" + "&"
                    + "refresh=" + rate.getRefresh();
            paramData += "&display=" + rate.getDisplay();
            dataOutputStream.writeBytes(paramData);
            dataOutputStream.flush();
            dataOutputStream.close();
            BufferedReader inputStream = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            String returnCode = inputStream.readLine();
            if (returnCode != null && returnCode.compareTo("1") == 0)
                return (true);
            else
                return (false);
        } catch (IOException e) {
            return (false);
        }
    }


    /**
     * Builds the Add, Delete, Options and Save row at the bottom and the tab pane in the center.
     * Each button forwards its click to the matching handler.
     */
    public void initcomponents () {

        mainPanel.setSize(420, 300);
        mainPanel.setLayout(new BorderLayout());

        // One border object is shared by both panels.
        CompoundBorder compoundBorder1 = BorderFactory.createCompoundBorder(javax.swing.BorderFactory.createRaisedBevelBorder(), javax.swing.BorderFactory.createLoweredBevelBorder());
        GridBagLayout GBL_options = new GridBagLayout();
        GridBagConstraints GBC_options = new GridBagConstraints();
        buttonPanel = new JPanel();
        addButton = new JButton();
        // The same constraints object is reused. buildConstraints rewrites position, span and
        // weights for each button, and the insets set next carry over to the later buttons.
        buildConstraints(GBC_options, 1, 0, 1, 1, 0, 50);
        GBC_options.insets = new Insets(5, 10, 5, 10);
        GBL_options.setConstraints(addButton, GBC_options);
        addButton.setText("Add");
        addButton.setToolTipText("Add a new screen");
        addButton.addActionListener(new ActionListener() {
            public void actionPerformed (ActionEvent e) {
                addButtonClicked(e);
            }
        });

        buttonPanel.add(addButton);

        deleteButton = new JButton();
        buildConstraints(GBC_options, 2, 0, 1, 1, 0, 0);
        GBL_options.setConstraints(deleteButton, GBC_options);
        deleteButton.setToolTipText("Delete the selected Screen");
        deleteButton.setText("Delete");
        deleteButton.addActionListener(new ActionListener() {
            public void actionPerformed (ActionEvent e) {
                deleteButtonClicked(e);
            }
        });

        buttonPanel.add(deleteButton);

        optionButton = new JButton();
        buildConstraints(GBC_options, 3, 0, 1, 1, 0, 0);
        GBL_options.setConstraints(optionButton, GBC_options);
        optionButton.setToolTipText("Set service options");
        optionButton.setText("Options");
        optionButton.addActionListener(new ActionListener() {
            public void actionPerformed (ActionEvent e) {
                optionButtonClicked(e);
            }
        });
        buttonPanel.add(optionButton);

        saveButton = new JButton();
        buildConstraints(GBC_options, 4, 0, 1, 1, 0, 0);
        GBL_options.setConstraints(saveButton, GBC_options);
        saveButton.setToolTipText("Save settings");
        saveButton.setText("Save");
        saveButton.addActionListener(new ActionListener() {
            public void actionPerformed (ActionEvent e) {
                saveButtonClicked(e);
            }
        });

        buttonPanel.add(saveButton);
        // Constraints were registered on the layout object directly, so installing it after the
        // buttons were added still places them correctly.
        buttonPanel.setLayout(GBL_options);

        mainPanel.add("South", buttonPanel);

        GridBagLayout GBL_tabs = new GridBagLayout();
        GridBagConstraints GBC_tabs = new GridBagConstraints();
        tabsPanel = new JPanel();
        tabbedPanel = new MyTabbedPane();
        // Tab changes are reported to a MyEars listener that is given this applet.
        tabbedPanel.addChangeListener(new MyEars(this));
        // The tab pane takes grid cell (0,0) with a height of three rows, and a spacer label sits
        // below it at row 4.
        buildConstraints(GBC_tabs, 0, 0, 1, 3, 0, 0);
        GBC_tabs.insets = new Insets(5, 8, 5, 8);
        GBL_tabs.setConstraints(tabbedPanel, GBC_tabs);
        tabsPanel.add(tabbedPanel);

        JLabel spacerLabel = new JLabel("    ");
        buildConstraints(GBC_tabs, 0, 4, 1, 1, 0, 0);
        GBC_options.insets = new Insets(5, 8, 5, 8);
        GBL_tabs.setConstraints(spacerLabel, GBC_tabs);
        tabsPanel.add(spacerLabel);
        tabsPanel.setLayout(GBL_tabs);
        mainPanel.add("Center", tabsPanel);
        BorderFactory.createEmptyBorder(20, 20, 5, 20);
        tabsPanel.setBorder(compoundBorder1);
        buttonPanel.setBorder(compoundBorder1);
    }


    /**
     * Rewrites the grid position, span and weights of a reused constraints object, and always sets
     * horizontal fill and center anchor. Insets are left alone, so whatever was set earlier still
     * applies.
     */
    void buildConstraints (GridBagConstraints gbc, int gx, int gy,
                           int gw, int gh, int wx, int wy) {

        gbc.gridx = gx;
        gbc.gridy = gy;
        gbc.gridwidth = gw;
        gbc.gridheight = gh;
        gbc.weightx = wx;
        gbc.weighty = wy;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.CENTER;
    }


    private void comboBox1selected (ActionEvent e) {
        if (((JComboBox) e.getSource()).getSize().width != 0)
            ((IdleScreenPage) screens.elementAt(currentScreen)).line1 = comboBox1.getSelectedIndex();

        if (comboBox1.getSelectedIndex() == textItemLocation)
            if (isAdmin == true)
                textButton1.setEnabled(true);
            else
                textButton1.setEnabled(false);
        else
            textButton1.setEnabled(false);

    }

    private void comboBox2selected (ActionEvent e) {
        if (((JComboBox) e.getSource()).getSize().width != 0)
            ((IdleScreenPage) screens.elementAt(currentScreen)).line2 = comboBox2.getSelectedIndex();
        if (comboBox2.getSelectedIndex() == textItemLocation)
            if (isAdmin == true)
                textButton2.setEnabled(true);
            else
                textButton2.setEnabled(false);
        else
            textButton2.setEnabled(false);
    }

    private void comboBox3selected (ActionEvent e) {
        if (((JComboBox) e.getSource()).getSize().width != 0)
            ((IdleScreenPage) screens.elementAt(currentScreen)).line3 = comboBox3.getSelectedIndex();
        if (comboBox3.getSelectedIndex() == textItemLocation)
            if (isAdmin == true)
                textButton3.setEnabled(true);
            else
                textButton3.setEnabled(false);
        else
            textButton3.setEnabled(false);
    }

    /**
     * Loads the page's current text into userText, shows the edit dialog, and reads userText again
     * right after setVisible returns. When the text is valid, the text option's entry is replaced
     * by textItemString plus the text, reselected, and stored on the page.
     */
    private void textButton1Clicked (ActionEvent e) {
        IdleScreenPage page = (IdleScreenPage) screens.elementAt(currentScreen);
        userText.setString(page.text1);
        (new EditTextDialog(this, userText)).setVisible(true);

        if (userText.isValidString()) {
            comboBox1.removeItemAt(textItemLocation);
            comboBox1.insertItemAt((textItemString + userText.getString()),
                    textItemLocation);

            comboBox1.setSelectedIndex(textItemLocation);
            ((IdleScreenPage) screens.elementAt(currentScreen)).text1 = userText.getString();
        }
    }

    private void textButton2Clicked (ActionEvent e) {
        IdleScreenPage page = (IdleScreenPage) screens.elementAt(currentScreen);
        userText.setString(page.text2);
        (new EditTextDialog(this, userText)).setVisible(true);

        if (userText.isValidString()) {
            comboBox2.removeItemAt(textItemLocation);
            comboBox2.insertItemAt((textItemString + userText.getString()),
                    textItemLocation);

            comboBox2.setSelectedIndex(textItemLocation);
            ((IdleScreenPage) screens.elementAt(currentScreen)).text2 = userText.getString();
        }
    }

    private void textButton3Clicked (ActionEvent e) {
        IdleScreenPage page = (IdleScreenPage) screens.elementAt(currentScreen);
        userText.setString(page.text3);
        (new EditTextDialog(this, userText)).setVisible(true);

        if (userText.isValidString()) {
            comboBox3.removeItemAt(textItemLocation);
            comboBox3.insertItemAt((textItemString + userText.getString()),
                    textItemLocation);

            comboBox3.setSelectedIndex(textItemLocation);
            ((IdleScreenPage) screens.elementAt(currentScreen)).text3 = userText.getString();
        }
    }

    /**
     * Increments the count before building the page so it receives the next number. It then
     * selects the new tab and repoints the widget fields at its index.
     */
    private void addButtonClicked (ActionEvent e) {
        numScreens++;
        createSpecificTab(new IdleScreenPage(numScreens));
        tabbedPanel.setSelectedComponent(newTab);
        resetCurrentPage(tabbedPanel.indexOfComponent(tabbedPanel.getSelectedComponent()));
    }

    /**
     * The loop runs before removal. It gives tab i the title " i", which becomes its correct
     * 1-based title once it shifts down to index i-1. For tabs " 1"," 2"," 3" with index 1
     * deleted, the loop sets index 1 to " 1" and index 2 to " 2", and the removal leaves " 1","
     * 2".
     */
    private void deleteButtonClicked (ActionEvent e) {
        int loc = tabbedPanel.indexOfComponent(tabbedPanel.getSelectedComponent());
        for (int i = loc; i < tabbedPanel.getTabCount(); i++) {
            ((IdleScreenPage) screens.elementAt(i)).screenNum = i;
            tabbedPanel.setTitleAt(i, " " + (i));
        }
        // The page and its tab are removed at the same position, so screens stays aligned with the
        // tabs.
        screens.removeElementAt(loc);
        tabbedPanel.remove(tabbedPanel.getSelectedComponent());
        numScreens--;
        if (isAdmin == true) {
            if (numScreens == 1)
                deleteButton.setEnabled(false);
            if (numScreens < maxScreens)
                addButton.setEnabled(true);
        }
        // Repoints the widget fields at whichever tab the pane selected after the removal.
        resetCurrentPage(tabbedPanel.indexOfComponent(tabbedPanel.getSelectedComponent()));
    }

    /**
     * Builds one body from every tab in order. Each screen is "screen=" followed by three parts
     * joined by "|" and ends with "&". A free-text part is "text=" plus the URL-encoded text, and
     * any other part is "option=" plus its value code. For example:
     * "screen=option=5|text=Hi+there|option=0&".
     */
    private void saveButtonClicked (ActionEvent e) {
        int tabCount = tabbedPanel.getTabCount();
        // With no tabs there is nothing to send.
        if (tabCount < 1)
            return;
        String saveString = "";
        for (int i = 0; i < tabCount; i++) {
            saveString += "screen=";
            IdleScreenPage screen = (IdleScreenPage) screens.elementAt(i);
            // A null text still writes "text=", so the line is saved as an empty text.
            if (screen.line1 == textItemLocation) {
                saveString += "text=";
                if (screen.text1 != null)
                    saveString += URLEncoder.encode(screen.text1);
                saveString += "|";
            } else {
                saveString += "option=";
                saveString += values.elementAt(screen.line1);
                saveString += "|";
            }
            if (screen.line2 == textItemLocation) {
                saveString += "text=";
                if (screen.text2 != null)
                    saveString += URLEncoder.encode(screen.text2);
                saveString += "|";
            } else {
                saveString += "option=";
                saveString += values.elementAt(screen.line2);
                saveString += "|";
            }
            if (screen.line3 == textItemLocation) {
                saveString += "text=";
                if (screen.text3 != null)
                    saveString += URLEncoder.encode(screen.text3);
            } else {
                saveString += "option=";
                saveString += values.elementAt(screen.line3);
            }
            saveString += "&";
        }

        // On failure only a dialog is shown, and the edits remain in memory.
        if (setScreens(saveString) == false)
            JOptionPane.showConfirmDialog(this,
                    "Unable to set the screen information!",
                    "Acme Enhanced IMD Idle Screen",
                    JOptionPane.DEFAULT_OPTION,
                    JOptionPane.ERROR_MESSAGE);
    }

    /**
     * Refreshes localRate from the server, shows it in OptionsDialog, then always posts it back,
     * whether or not it changed. getRate's result is ignored here.
     */
    private void optionButtonClicked (ActionEvent e) {
        getRate();
        (new OptionsDialog(this, localRate)).setVisible(true);
        if (setRate(localRate) == false)
            JOptionPane.showConfirmDialog(this,
                    "Unable to set the delay information!",
                    "Acme Enhanced IMD Idle Screen",
                    JOptionPane.DEFAULT_OPTION,
                    JOptionPane.ERROR_MESSAGE);
    }


    /**
     * Adds every option text in order, so combo indices equal indices into options and values. It
     * then selects the first entry and locks the combo for non-administrators.
     */
    public void fillCombobox (JComboBox combo) {
        combo.setEditable(false);
        for (int i = 0; i < options.size(); i++)
            combo.addItem(options.elementAt(i));
        combo.setSelectedIndex(0);
        if (isAdmin != true)
            combo.setEnabled(false);
    }


    /**
     * Creates a fresh set of three combos and three edit buttons in the shared fields, and
     * registers their grid cells on the given layout. Combos sit in column 0, rows 0 to 2,
     * spanning two columns. Buttons sit in column 3. Adding them to a panel is left to
     * createSpecificTab.
     */
    public void createLayout (GridBagLayout screenLayout) {
        GridBagConstraints screenConstraints = new GridBagConstraints();
        Font tmpFont = new Font("Monospaced", Font.PLAIN, 12);

        comboBox1 = new JComboBox();
        comboBox1.setFont(tmpFont);
        // Each combo gets its own renderer bound to it, so focus restoring applies per combo.
        comboBox1.setRenderer(new MyCellRenderer(this, comboBox1));
        buildConstraints(screenConstraints, 0, 0, 2, 1, 0, 25);
        // These insets are set once and, since buildConstraints leaves insets untouched, also
        // apply to the other combos and the buttons.
        screenConstraints.insets = new Insets(5, 8, 5, 0);
        screenLayout.setConstraints(comboBox1, screenConstraints);
        // The open list shows at most four rows before it scrolls.
        comboBox1.setMaximumRowCount(4);
        comboBox1.addActionListener(new ActionListener() {
            public void actionPerformed (ActionEvent e) {
                comboBox1selected(e);
            }
        });

        comboBox2 = new JComboBox();
        comboBox2.setFont(tmpFont);
        comboBox2.setRenderer(new MyCellRenderer(this, comboBox2));
        buildConstraints(screenConstraints, 0, 1, 2, 1, 0, 25);
        screenLayout.setConstraints(comboBox2, screenConstraints);
        comboBox2.setMaximumRowCount(4);
        comboBox2.addActionListener(new ActionListener() {
            public void actionPerformed (ActionEvent e) {
                comboBox2selected(e);
            }
        });

        comboBox3 = new JComboBox();
        comboBox3.setFont(tmpFont);
        comboBox3.setRenderer(new MyCellRenderer(this, comboBox3));
        buildConstraints(screenConstraints, 0, 2, 2, 1, 0, 25);
        screenLayout.setConstraints(comboBox3, screenConstraints);
        comboBox3.setMaximumRowCount(4);
        comboBox3.addActionListener(new ActionListener() {
            public void actionPerformed (ActionEvent e) {
                comboBox3selected(e);
            }
        });

        textButton1 = new JButton("Edit text");
        buildConstraints(screenConstraints, 3, 0, 1, 1, 0, 0);
        screenLayout.setConstraints(textButton1, screenConstraints);
        textButton1.addActionListener(new ActionListener() {
            public void actionPerformed (ActionEvent e) {
                textButton1Clicked(e);
            }
        });

        textButton2 = new JButton("Edit text");
        buildConstraints(screenConstraints, 3, 1, 1, 1, 0, 0);
        screenLayout.setConstraints(textButton2, screenConstraints);
        textButton2.addActionListener(new ActionListener() {
            public void actionPerformed (ActionEvent e) {
                textButton2Clicked(e);
            }
        });

        textButton3 = new JButton("Edit text");
        buildConstraints(screenConstraints, 3, 2, 1, 1, 0, 0);
        screenLayout.setConstraints(textButton3, screenConstraints);
        textButton3.addActionListener(new ActionListener() {
            public void actionPerformed (ActionEvent e) {
                textButton3Clicked(e);
            }
        });
    }


    /**
     * Points all six widget fields at page i's widgets so the handlers act on that screen. i must
     * be a valid index into screens.
     */
    public void resetCurrentPage (int i) {
        IdleScreenPage screen = (IdleScreenPage) screens.elementAt(i);
        comboBox1 = screen.box1;
        comboBox2 = screen.box2;
        comboBox3 = screen.box3;
        textButton1 = screen.button1;
        textButton2 = screen.button2;
        textButton3 = screen.button3;
    }

    /**
     * Appends the page, updates the Add and Delete buttons, builds its widgets, records them on
     * the page, and adds the tab. Afterwards the widget fields refer to this new page's widgets.
     */
    public void createSpecificTab (IdleScreenPage page) {
        screens.addElement(page);
        // Callers raise numScreens before calling, so the count here already includes this page.
        if (isAdmin == true) {
            if (numScreens > 1)
                deleteButton.setEnabled(true);
            if (numScreens == maxScreens)
                addButton.setEnabled(false);
        }
        GridBagLayout screenLayout = new GridBagLayout();
        createLayout(screenLayout);
        page.box1 = comboBox1;
        page.box2 = comboBox2;
        page.box3 = comboBox3;

        page.button1 = textButton1;
        page.button2 = textButton2;
        page.button3 = textButton3;
        screenPanel = new JPanel();
        // Items must exist before setSelectedIndex, and the combo's zero width keeps these
        // programmatic selections from being written back to the page.
        fillCombobox(comboBox1);
        screenPanel.add(comboBox1);
        screenPanel.add(textButton1);
        comboBox1.setSelectedIndex(page.line1);
        // Disabled by default; only a free-text line for an administrator turns it back on.
        textButton1.setEnabled(false);
        if (page.line1 == textItemLocation) {
            // The plain text-option entry is swapped for one showing the page's text, then
            // reselected at the same index.
            comboBox1.removeItemAt(page.line1);
            comboBox1.insertItemAt((textItemString + page.text1), page.line1);
            comboBox1.setSelectedIndex(page.line1);
                if (isAdmin == true)
                    textButton1.setEnabled(true);
            }
        fillCombobox(comboBox2);
        screenPanel.add(comboBox2);
        screenPanel.add(textButton2);
        comboBox2.setSelectedIndex(page.line2);
        textButton2.setEnabled(false);
        if (page.line2 == textItemLocation) {
            comboBox2.removeItemAt(page.line2);
            comboBox2.insertItemAt(textItemString + page.text2, page.line2);
            comboBox2.setSelectedIndex(page.line2);
                if (isAdmin == true)
                    textButton2.setEnabled(true);
            }
        fillCombobox(comboBox3);
        screenPanel.add(comboBox3);
        screenPanel.add(textButton3);
        comboBox3.setSelectedIndex(page.line3);
        textButton3.setEnabled(false);
        if (page.line3 == textItemLocation) {
            comboBox3.removeItemAt(page.line3);
            comboBox3.insertItemAt((textItemString + page.text3), page.line3);
            comboBox3.setSelectedIndex(page.line3);
                if (isAdmin == true)
                textButton3.setEnabled(true);
        }
        // Installs the layout whose constraints createLayout registered for these widgets.
        screenPanel.setLayout(screenLayout);
        // The tab title is a space plus the page number.
        newTab = tabbedPanel.add(" " + page.screenNum, screenPanel);
    }


    /**
     * Trims and parses the string. Anything non-numeric gives 0, for example " 12 " gives 12 and
     * "x" gives 0.
     */
    public int atoi (String astr) {
        try {
            return Integer.parseInt(astr.trim());
        } catch (NumberFormatException e) {
            return (0);
        }
    }


    // decodes "+" as space and "%xx" hex escapes
    public String decodeText (String s) {
        // Builds the result one input character at a time, so the output is never longer than the
        // input.
        StringBuffer sbuf = new StringBuffer(s.length());
        char[] ca = s.toCharArray();
        for (int i = 0; i < ca.length; i++) {
            switch (ca[i]) {
                case '%': {
                    try {
                        // Both characters after "%" are consumed as hex digits, and their value
                        // becomes one character.
                        char high = ca[++i];
                        char low = ca[++i];
                        sbuf.append((char) Integer.parseInt(high + "" + low, 16));
                    } catch (NumberFormatException e) {
                        // If the pair is not hex, the "%" is kept literally and the index moves
                        // back two, so the loop's increment resumes right after the "%". For
                        // example, "%zz" comes out unchanged.
                        sbuf.append('%');
                        i -= 2;
                    }
                    break;
                }
                case '+': {
                    sbuf.append(' ');
                    break;
                }
                default: {
                    sbuf.append(ca[i]);
                    break;
                }
            }
        }
        return sbuf.toString();
    }
}
