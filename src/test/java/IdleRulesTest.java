/*
 * Checks the applet's parsing and text rules without a server. withOptions builds the components
 * from a given option list, and parseData then fills the screens from a line in the server's
 * format. LimitedStyledDocument is tested on its own.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;

import javax.swing.JPanel;

import org.junit.jupiter.api.Test;

/** The rules that the applet rests on: reading the server's lines, decoding texts, limiting a text. */
class IdleRulesTest
{
    static EnhIdleApplet withOptions(String options)
    {
        EnhIdleApplet applet = new EnhIdleApplet();
        // initcomponents needs mainPanel set first; parseOptions then fills the lists and finds
        // the text item.
        applet.isAdmin = true;
        applet.mainPanel = new JPanel();
        applet.initcomponents();
        applet.parseOptions(options);
        return applet;
    }

    @Test
    void decodeText()
    {
        EnhIdleApplet applet = new EnhIdleApplet();
        assertEquals("Hi there!", applet.decodeText("Hi+there%21"));
        // An invalid escape such as %zz is kept as it stands, while + still becomes a space.
        assertEquals("a%zz b", applet.decodeText("a%zz+b"));
    }

    @Test
    void parseOptionsAndScreens()
    {
        EnhIdleApplet applet = withOptions("Blank=5;Text: =6;Time=7");
        // "Text: " is the second option, so its index is 1.
        assertEquals(1, applet.textItemLocation);
        assertEquals("Text: ", applet.textItemString);

        // a stored option is its value, read back as the option's position in the list
        applet.parseData("2;option=7|text=an+option%3B|option=5;option=6|option=5|option=5");
        IdleScreenPage first = (IdleScreenPage) applet.screens.elementAt(0);
        assertEquals(2, first.line1);
        assertEquals(1, first.line2);
        assertEquals("an option;", first.text2);
        assertEquals("Text: an option;", first.box2.getSelectedItem());
        assertEquals(2, applet.screens.size());

        EnhIdleApplet empty = withOptions("Blank=0;Text: =1");
        // A count of 0 still yields one empty screen and one tab.
        empty.parseData("0");
        IdleScreenPage only = (IdleScreenPage) empty.screens.elementAt(0);
        assertEquals(1, empty.tabbedPanel.getTabCount());
        assertEquals(0, only.line1 + only.line2 + only.line3);
    }

    @Test
    void limitedDocumentRefusesWholeInserts() throws Exception
    {
        LimitedStyledDocument doc = new LimitedStyledDocument(16);
        // Fourteen characters fit. Adding abc would make 17, over 16, so it is refused whole. Tab
        // and newline are refused even at 16. ab fits exactly.
        doc.insertString(0, "fourteen chars", null);
        doc.insertString(14, "abc", null);
        assertEquals("fourteen chars", doc.getText(0, doc.getLength()));
        doc.insertString(14, "\tb", null);
        doc.insertString(14, "\nb", null);
        assertEquals(14, doc.getLength());
        doc.insertString(14, "ab", null);
        assertEquals("fourteen charsab", doc.getText(0, doc.getLength()));
    }
}
