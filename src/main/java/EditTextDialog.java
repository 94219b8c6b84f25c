import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractButton;
import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.WindowConstants;
import javax.swing.border.EtchedBorder;

/**
 * This class sets up the dialog box where users can enter
 * any of the text associated with an IMD idle screen.
 */
public class EditTextDialog extends JDialog
{
    JApplet theApp;
    JTextArea noteTextArea;
    UserText localText;

    /*
     * Accepts the applet context, and a reference
     * to a user text object. 
     */
    public EditTextDialog(JApplet parent, UserText localText)
    {
        // A "dialog box" is just a special type of frame

        super((Frame) null, "Acme Enhanced Idle Screen Utility", true);
        // The dialog is modal, so showing it blocks the caller until Submit or Cancel disposes it.
        // The parent applet must be on screen, because getLocationOnScreen throws otherwise.
        Point p;
        Dimension d;

        theApp = parent;
        setResizable(false);

        // When the window is closed, drop the text as Cancel does and dispose of this dialog box.

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent ev)
            {
                clearUserText();
            }
        });
        setSize(300, 150);
        // Get Location on screen
        p = theApp.getLocationOnScreen();
        d = theApp.getSize();

        // Shift box down 1/3 the app height

        p.y += d.height / 3;

        // Shift box right  1/3 the app width

        p.x += d.width / 3;
        // Example: an applet at (100, 200) sized 600x300 puts the dialog's corner at (300, 300).
        setLocation(p);

        this.localText = localText;

        JPanel labelPanel = new JPanel();
        labelPanel.setLayout(new BorderLayout());
        // This label of spaces acts as a blank spacer row above the two lines of instructions.
        labelPanel.add(new JLabel("                         ", JLabel.CENTER), BorderLayout.NORTH);
        labelPanel.add(new JLabel("    You can enter any text, limited to a", JLabel.CENTER), BorderLayout.CENTER);
        labelPanel.add(new JLabel("    maximum of 16 characters in length.", JLabel.CENTER), BorderLayout.SOUTH);
        getContentPane().add(labelPanel, BorderLayout.NORTH);

        JPanel editPanel = new JPanel();

        // This 16 must match the limit stated in the labels above.
        noteTextArea = new JTextArea(new LimitedStyledDocument(16));
        noteTextArea.setFont(new Font("Monospaced", Font.PLAIN, 12));
        noteTextArea.setLineWrap(false);

        // Etched style border

        noteTextArea.setBorder(new EtchedBorder(EtchedBorder.LOWERED));

        // editPanel keeps JPanel's default FlowLayout, which honours this preferred size, so the
        // field stays 120x25. The BorderLayout.CENTER constraint given when adding it has no
        // effect there.
        JScrollPane tmpPane = new JScrollPane() {

            public Dimension getPreferredSize()
            {
                return new Dimension(120, 25);
            }

            public float getAlignmentX()
            {
                return Component.LEFT_ALIGNMENT;
            }
        };

        // setText goes through LimitedStyledDocument.insertString. A stored string over 16
        // characters, or one starting with a control character, is refused and the area stays
        // empty.
        if (this.localText.getString() != null && this.localText.getString().length() != 0)
        {
            noteTextArea.setText(this.localText.getString());
        }

        tmpPane.getViewport().add(noteTextArea);

        editPanel.add(tmpPane, BorderLayout.CENTER);
        getContentPane().add(editPanel, BorderLayout.CENTER);

        // Group submit and cancel buttons into one panel

        JPanel buttonPanel = new JPanel(new FlowLayout());
        AbstractButton b = new JButton("Submit");
        b.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ev)
            {

                // Go ahead and submit; a valid text ends the dialog session

                setUserText();
            }
        });
        AbstractButton b2 = new JButton("Cancel");
        b2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ev)
            {
                clearUserText();
                // End the dialog session
                dispose();
            }
        });

        // Add submit and cancel buttons to panel        

        buttonPanel.add(b);
        buttonPanel.add(b2);

        // Request focus for entering the text

        noteTextArea.requestFocus();

        // Add button panel to dialog box

        getContentPane().add(buttonPanel, BorderLayout.SOUTH);

    }


    public void clearUserText()
    {
        // Cancel marks the stored text unusable but leaves its old string in place.
        this.localText.isValid = false;
    }


    /**
     * Set the text based on what the user has input.
     */
    public void setUserText()
    {
        String newLine = noteTextArea.getText();

        // An empty entry keeps this dialog open. The message box is not modal, so focus returns to
        // the text area while the message still shows.
        if (newLine.length() == 0)
        {
            WorkingDialog dialog = new WorkingDialog(theApp, "There must at least 1 character!");
            dialog.setVisible(true);
            noteTextArea.requestFocus();
            return;
        }
        else
        {
            // Some quick filtering to make sure we have a single line of text.

            newLine = newLine.replace('\n',' ');
            // setString also marks the text valid. The replace above is needed because the
            // document checks only the first character of each insert, so pasted text can still
            // contain newlines.
            this.localText.setString(newLine);
        }
        // This is reached only with non-empty text, and it ends the modal session.
        dispose();
    }
}
