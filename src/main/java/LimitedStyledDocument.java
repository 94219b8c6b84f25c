import java.awt.Toolkit;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;

/*
 * Document for the text area that limits the text to a maximum
 * number of characters.
 */
class LimitedStyledDocument extends DefaultStyledDocument
{
    int maxCharacters;

    public LimitedStyledDocument(int maxChars)
    {
        super();
        maxCharacters = maxChars;
    }

    /**
     * A whole insert is rejected with a beep, never truncated. For example, 14 characters plus a
     * 3-character paste gives 17 > 16, so nothing is added. Only the first character is screened
     * for control characters.
     */
    public void insertString(int loc, String str, AttributeSet a) throws BadLocationException
    {
        // nothing to insert
        if (str == null || str.length() == 0)
        {
            return;
        }
        char[] source = str.toCharArray();
        // want to ignore tabs, cr, lf, and formfeed here
        if (source[0] == '\t' || source[0] == '\n' || source[0] == '\r'
                || source[0] == '\f')
        {
            java.awt.Toolkit.getDefaultToolkit().beep();
            return;
        }
        /* Only insert if the text stays within the limit. */
        if ((this.getLength() + str.length()) <= maxCharacters)
        {
            super.insertString(loc, str, a);
        }
        else
        {
            java.awt.Toolkit.getDefaultToolkit().beep();
            return;
        }
    }
}
