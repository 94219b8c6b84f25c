import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 *  Simple message dialog with an OK button.
 */
class WorkingDialog extends JDialog
{
   JLabel label;

   JButton button;

   public WorkingDialog(JApplet parent, String message)
   {
      // The two-argument constructor makes this dialog modeless, so setVisible returns at once and
      // the caller carries on while the message shows.
      super((Frame) null, "Acme Enhanced Idle Screen");

      Point p = parent.getLocationOnScreen();
      Dimension d = parent.getSize();

      // Shift box down 1/3 the app height

      p.y += d.height / 3;

      // Shift box right  1/3 the app width

      p.x += d.width / 3;

      // Positioned like the other dialogs, one third of the applet's width and height in from its
      // top-left corner. The applet must be on screen.
      setSize(320, 120);
      setLocation(p);

      GridBagLayout gbl = new GridBagLayout();
      GridBagConstraints gbc = new GridBagConstraints();
      
      JPanel panel0 = new JPanel();

      label = new JLabel(message, JLabel.CENTER);
      
      buildConstraints(gbc, 0, 0, 1, 1, 50, 50);
      gbc.fill = GridBagConstraints.NONE;
      gbc.insets = new Insets(5,15,5,15);
      gbc.anchor = GridBagConstraints.CENTER;

      gbl.setConstraints(label, gbc);

      panel0.add(label);

      button = new JButton("OK");

      // The same constraints object is reused, so insets and anchor are set again for the button.
      // setConstraints copies the values at each call.
      buildConstraints(gbc, 0, 1, 1, 1, 0, 0);
      gbc.fill = GridBagConstraints.NONE;
      gbc.insets = new Insets(10,40,10,40);
      gbc.anchor = GridBagConstraints.CENTER;

      gbl.setConstraints(button, gbc);
      panel0.add(button);
      
      panel0.setLayout(gbl);
      getContentPane().add(panel0, BorderLayout.CENTER);
   
      button.addActionListener(new ActionListener() {
	 public void actionPerformed(ActionEvent ev) {
	       // Only OK disposes. Closing from the title bar uses JDialog's default, which hides the
	       // window without disposing it.
	       dispose();
	       return;
	 }
      });
   }

   // This is a common function used in dialogs to call setup
   // components on a simple gridbaglayout
   void buildConstraints(GridBagConstraints gbc, int gx, int gy,
			 int gw, int gh,
			 int wx, int wy )
   {
      gbc.gridx = gx;
      gbc.gridy = gy;
      gbc.gridwidth = gw;
      gbc.gridheight = gh;
      gbc.weightx = wx;
      gbc.weighty = wy;
   }

   // This is a common function in dialogs to overwrite
   // insets when using a gridbagLayout
   public Insets insets()
   {
      return new Insets(30,15,15,15);
   }

   public void changeMsg(String str)
   {
      // Can replace the message while the dialog is already showing.
      label.setText(str);
   }
}
