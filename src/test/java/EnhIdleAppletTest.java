/*
 * Drives EnhIdleApplet end to end against a local ImdAdminServer. Each test seeds the server
 * through post(), loads the applet with load() or loaded(), acts on its Swing controls, then
 * checks both the controls and what the server now holds. Setup starts a fresh server on a free
 * port before each test, and teardown stops it and disposes every window. Each test therefore
 * begins with the server's screen count of 0 and its 4000 ms delays. Modal dialogs are found by
 * polling in dialog(), and changes to Swing state go through onEdt.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.net.URI;
import java.net.URL;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;

/**
 * One test for each thing the applet does. The test is the applet's host, as javaws would be: it
 * shows the applet in a frame, hands it the stand-in server as its code base and calls init() and
 * start().
 */
class EnhIdleAppletTest
{
    /**
     * Title of the applet's message dialogs, which the failure tests look up with dialog().
     */
    static final String MESSAGE_TITLE = "Acme Enhanced IMD Idle Screen";

    HttpServer server;
    JFrame frame;
    EnhIdleApplet applet;

    @BeforeEach
    void startServer() throws Exception
    {
        // Port 0 lets the system pick a free port, read back by codeBase(), so tests never depend
        // on a fixed port being free.
        server = ImdAdminServer.start(0);
    }

    @AfterEach
    void stopAll() throws Exception
    {
        server.stop(0);
        // Disposes the frame and any dialog a test left open, so dialog() in a later test cannot
        // find a window from this one.
        onEdt(() -> {
            for (Window w : Window.getWindows())
                w.dispose();
        });
    }

    String codeBase()
    {
        // Serves as both the code base and the document base; the server has one context at the
        // root and treats every POST there as a command.
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** Sends a command to the stand-in as the applet does and gives its answer. */
    String post(String command) throws Exception
    {
        // The server splits the body on & and at the first =, so a command string carries its
        // extra fields; for example "setdelayinfo&refresh=7000&display=9000" gives cmdID
        // setdelayinfo, refresh 7000 and display 9000.
        HttpRequest request = HttpRequest.newBuilder(URI.create(codeBase()))
                .header("Content-Type", "application/x-www-form-urlencoded")
                .POST(HttpRequest.BodyPublishers.ofString("appId=ENH&cmdID=" + command)).build();
        // trim drops the newline the server appends to every answer.
        return HttpClient.newHttpClient().send(request, HttpResponse.BodyHandlers.ofString()).body().trim();
    }

    /** Shows the applet and runs init() and start() on a thread of their own, as the host does. */
    Thread load(String administrator) throws Exception
    {
        URL url = new URL(codeBase());
        applet = new EnhIdleApplet();
        applet.setStub(new AppletStub() {
            public boolean isActive() { return true; }
            public URL getDocumentBase() { return url; }
            public URL getCodeBase() { return url; }
            // Only the administrator parameter is answered; tests pass "true" for the editable
            // view and "false" for the read-only one.
            public String getParameter(String name) { return name.equals("administrator") ? administrator : null; }
            public AppletContext getAppletContext() { return null; }
            public void appletResize(int width, int height) { }
        });
        // The frame is built and shown on the event thread before init runs, so the applet already
        // sits in a visible frame when it builds its components.
        onEdt(() -> {
            frame = new JFrame();
            frame.add(applet);
            frame.setSize(450, 400);
            frame.setVisible(true);
        });
        // init and start run off the event thread, so a modal dialog they show blocks only this
        // thread and the test can still find and close it.
        Thread host = new Thread(() -> {
            applet.init();
            applet.start();
        });
        host.start();
        return host;
    }

    EnhIdleApplet loaded(String administrator) throws Exception
    {
        // Joining waits until init and start have applied the server's answers; validate then lays
        // out the components they added.
        load(administrator).join();
        onEdt(frame::validate);
        return applet;
    }

    static void onEdt(Runnable r) throws Exception
    {
        // invokeAndWait returns only after r has run, and it throws if called on the event thread,
        // so tests call onEdt only from the test thread.
        SwingUtilities.invokeAndWait(r);
    }

    static List<Component> all(Component c)
    {
        // Depth-first list of c and all its descendants, c first, used to reach labels and buttons
        // nested in panels and dialogs.
        List<Component> list = new ArrayList<>(List.of(c));
        if (c instanceof Container)
            for (Component child : ((Container) c).getComponents())
                list.addAll(all(child));
        return list;
    }

    /** Waits for the dialog with this title to show; a modal one blocks the thread that showed it. */
    static JDialog dialog(String title) throws Exception
    {
        // 200 tries at 25 ms each allow about five seconds before the test fails.
        for (int i = 0; i < 200; i++)
        {
            for (Window w : Window.getWindows())
                if (w instanceof JDialog && w.isShowing() && ((JDialog) w).getTitle().equals(title))
                    return (JDialog) w;
            Thread.sleep(25);
        }
        throw new AssertionError("no dialog " + title);
    }

    static String labels(Container c)
    {
        // Joins the text of every label with spaces, so a message can be checked with contains.
        return all(c).stream().filter(k -> k instanceof JLabel).map(k -> ((JLabel) k).getText())
                .collect(Collectors.joining(" "));
    }

    static void click(Container c, String text) throws Exception
    {
        // Takes the first button whose text matches exactly; get() throws when none does. doClick
        // runs its handlers before onEdt returns, so a button that opens a modal dialog is clicked
        // through invokeLater instead.
        JButton button = (JButton) all(c).stream()
                .filter(k -> k instanceof JButton && text.equals(((JButton) k).getText())).findFirst().get();
        onEdt(button::doClick);
    }

    static String selected(JComboBox box)
    {
        return (String) box.getSelectedItem();
    }

    List<String> titles()
    {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < applet.tabbedPanel.getTabCount(); i++)
            titles.add(applet.tabbedPanel.getTitleAt(i).trim());
        return titles;
    }

    @Test
    void startShowsWhatTheServerHolds() throws Exception
    {
        // Seeds two screens; the server keeps the text URL-encoded as sent, so the applet must
        // turn Hi+there%21 into Hi there! itself.
        post("setidlescreens&screen=option=1|text=Hi+there%21|option=2&screen=option=0|option=0|option=0&");
        post("setdelayinfo&refresh=7000&display=9000");
        loaded("true");

        assertTrue(applet.isLoaded());
        assertEquals(List.of("1", "2"), titles());
        assertEquals(4, applet.comboBox1.getItemCount());
        assertEquals("Date", selected(applet.comboBox1));
        assertEquals("Text: Hi there!", selected(applet.comboBox2));
        assertEquals("Time", selected(applet.comboBox3));
        assertTrue(applet.textButton2.isEnabled());
        assertFalse(applet.textButton1.isEnabled());
        assertEquals(7000, applet.localRate.getRefresh());
        assertEquals(9000, applet.localRate.getDisplay());

        onEdt(applet::destroy);
        // destroy runs on the event thread and should leave mainPanel with no components.
        assertEquals(0, applet.mainPanel.getComponentCount());
    }

    @Test
    void readOnlyViewDisablesEveryControl() throws Exception
    {
        post("setidlescreens&screen=option=0|text=Hi|option=0&");
        loaded("false");

        // With administrator set to false, every editing control is disabled, including the option
        // boxes and the text button of a line that shows text.
        for (Component c : List.of(applet.addButton, applet.deleteButton, applet.optionButton, applet.saveButton,
                applet.comboBox1, applet.comboBox2, applet.comboBox3, applet.textButton2))
            assertFalse(c.isEnabled());
    }

    @Test
    void noServerShowsMessageAndDisablesButtons() throws Exception
    {
        // With the server stopped, the fetch in init fails and the host thread shows a modal
        // error; the test presses OK before joining, because join would otherwise wait forever.
        server.stop(0);
        Thread host = load("true");

        JDialog message = dialog(MESSAGE_TITLE);
        assertTrue(labels(message).contains("Unable to retrieve data from the server!"));
        click(message, "OK");
        host.join();

        for (JButton b : List.of(applet.addButton, applet.deleteButton, applet.optionButton, applet.saveButton))
            assertFalse(b.isEnabled());
    }

    @Test
    void chosenOptionIsSaved() throws Exception
    {
        loaded("true");

        // The server numbers option values from 0 in list order, so index 2 is stored as option=2.
        onEdt(() -> applet.comboBox2.setSelectedIndex(2));
        click(applet, "Save");

        // The answer is the screen count followed by each screen after a semicolon, with its three
        // lines joined by |.
        assertEquals("1;option=0|option=2|option=0", post("getidlescreens"));
    }

    @Test
    void editTextSubmitsKeepsOnCancelAndRefusesEmpty() throws Exception
    {
        post("setidlescreens&screen=option=0|option=0|option=0&");
        loaded("true");
        assertFalse(applet.textButton1.isEnabled());
        onEdt(() -> applet.comboBox1.setSelectedIndex(3));
        assertTrue(applet.textButton1.isEnabled());

        // invokeLater because the editor is modal: doClick would not return until the editor
        // closed, and the test would hang.
        SwingUtilities.invokeLater(applet.textButton1::doClick);
        EditTextDialog closed = (EditTextDialog) dialog("Acme Enhanced Idle Screen Utility");
        // Closing the window acts like Cancel, so the line keeps its empty text; the empty onEdt
        // lets queued events run before the box is read.
        onEdt(() -> closed.dispatchEvent(new WindowEvent(closed, WindowEvent.WINDOW_CLOSING)));
        onEdt(() -> { });
        assertEquals("Text: ", selected(applet.comboBox1));

        SwingUtilities.invokeLater(applet.textButton1::doClick);
        EditTextDialog edit = (EditTextDialog) dialog("Acme Enhanced Idle Screen Utility");
        click(edit, "Submit");
        // Submitting empty text shows a separate message dialog and leaves the editor open.
        assertTrue(labels(dialog("Acme Enhanced Idle Screen")).contains("There must at least 1 character!"));
        assertTrue(edit.isShowing());
        onEdt(() -> {
            // The editor's length limit refuses the whole append rather than just the overflow, so
            // the text stays Hello world.
            edit.noteTextArea.setText("Hello world");
            edit.noteTextArea.append("123456");
        });
        assertEquals("Hello world", edit.noteTextArea.getText());
        click(edit, "Submit");
        onEdt(() -> { });
        assertFalse(edit.isShowing());
        assertEquals("Text: Hello world", selected(applet.comboBox1));

        SwingUtilities.invokeLater(applet.textButton1::doClick);
        EditTextDialog again = (EditTextDialog) dialog("Acme Enhanced Idle Screen Utility");
        assertEquals("Hello world", again.noteTextArea.getText());
        onEdt(() -> again.noteTextArea.setText("Other"));
        click(again, "Cancel");
        onEdt(() -> { });
        assertEquals("Text: Hello world", selected(applet.comboBox1));

        click(applet, "Save");
        // The saved text is URL-encoded, with the space as +, and the server stores it unchanged.
        assertEquals("1;text=Hello+world|option=0|option=0", post("getidlescreens"));
    }

    @Test
    void addNumbersTabsUpToTen() throws Exception
    {
        loaded("true");

        // Nine adds on top of the one default screen give ten tabs, numbered from 1. The new tab
        // is selected, and adding is then disabled.
        for (int i = 0; i < 9; i++)
        {
            assertTrue(applet.addButton.isEnabled());
            onEdt(applet.addButton::doClick);
        }

        assertEquals(List.of("1", "2", "3", "4", "5", "6", "7", "8", "9", "10"), titles());
        assertEquals(9, applet.tabbedPanel.getSelectedIndex());
        assertFalse(applet.addButton.isEnabled());
        assertTrue(applet.deleteButton.isEnabled());
    }

    @Test
    void deleteRenumbersLaterTabs() throws Exception
    {
        post("setidlescreens&screen=option=1|option=0|option=0&screen=option=2|option=0|option=0"
                + "&screen=option=0|option=1|option=0&");
        loaded("true");

        onEdt(() -> applet.tabbedPanel.setSelectedIndex(1));
        // Deleting tab 2 renumbers the old third screen to 2, and the boxes now show that screen:
        // Blank, then Date.
        onEdt(applet.deleteButton::doClick);
        assertEquals(List.of("1", "2"), titles());
        assertEquals("Blank", selected(applet.comboBox1));
        assertEquals("Date", selected(applet.comboBox2));
        assertTrue(applet.deleteButton.isEnabled());

        click(applet, "Save");
        assertEquals("2;option=1|option=0|option=0;option=0|option=1|option=0", post("getidlescreens"));

        // Once one tab is left, delete is disabled, so at least one screen always remains.
        onEdt(applet.deleteButton::doClick);
        assertEquals(List.of("1"), titles());
        assertFalse(applet.deleteButton.isEnabled());
    }

    @Test
    void tabsSwitchTheEditedScreen() throws Exception
    {
        post("setidlescreens&screen=option=1|option=0|option=0&screen=option=2|option=0|option=0&");
        loaded("true");
        assertEquals("Date", selected(applet.comboBox1));

        onEdt(() -> applet.tabbedPanel.setSelectedIndex(1));
        assertEquals("Time", selected(applet.comboBox1));
        onEdt(() -> applet.comboBox3.setSelectedIndex(1));
        onEdt(() -> applet.tabbedPanel.setSelectedIndex(0));
        assertEquals("Date", selected(applet.comboBox1));
        assertEquals("Blank", selected(applet.comboBox3));

        click(applet, "Save");
        assertEquals("2;option=1|option=0|option=0;option=2|option=0|option=1", post("getidlescreens"));
    }

    @Test
    void saveSendsAllScreensAndReportsRefusal() throws Exception
    {
        loaded("true");
        onEdt(applet.addButton::doClick);
        click(applet, "Save");
        assertEquals("2;option=0|option=0|option=0;option=0|option=0|option=0", post("getidlescreens"));

        server.stop(0);
        // With the server stopped, saving fails and the applet reports it in a modal message, so
        // the click again goes through invokeLater.
        SwingUtilities.invokeLater(applet.saveButton::doClick);
        JDialog message = dialog(MESSAGE_TITLE);
        assertTrue(labels(message).contains("Unable to set the screen information!"));
    }

    @Test
    void optionsShowAndStoreTheSeconds() throws Exception
    {
        post("setdelayinfo&refresh=20000&display=9000");
        loaded("true");

        SwingUtilities.invokeLater(applet.optionButton::doClick);
        // The stored delays are in milliseconds and the dialog shows seconds, so 9000 appears as
        // 9. The display list holds 3 to 15, which is 13 items.
        OptionsDialog options = (OptionsDialog) dialog("Enhanced IMD Idle Screen Options");
        assertEquals(13, options.comboDisplay.getItemCount());
        assertEquals("9", selected(options.comboDisplay));
        // 20 seconds is outside 3 to 15: the first item stays selected
        assertEquals("3", selected(options.comboRefresh));
        onEdt(() -> options.comboDisplay.setSelectedItem("12"));
        // OK stores both values back in milliseconds: refresh 3 becomes 3000 and display 12
        // becomes 12000.
        click(options, "OK");
        onEdt(() -> { });
        assertEquals("3000;12000", post("getdelayinfo"));

        SwingUtilities.invokeLater(applet.optionButton::doClick);
        OptionsDialog cancelled = (OptionsDialog) dialog("Enhanced IMD Idle Screen Options");
        // Reopening shows the saved 12, and Cancel leaves the server's values unchanged.
        assertEquals("12", selected(cancelled.comboDisplay));
        onEdt(() -> cancelled.comboDisplay.setSelectedItem("5"));
        click(cancelled, "Cancel");
        onEdt(() -> { });
        assertEquals("3000;12000", post("getdelayinfo"));
    }
}
