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

import javax.swing.AbstractButton;
import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

/**
 * This class sets up the dialog box where users can enter
 * the idle screen options.  These deal with the update &
 * transition rates associated with multiple page screens.
 */
public class OptionsDialog extends JDialog
{
   // The local combo boxes
   JComboBox comboRefresh, comboDisplay;

   /*
    *  Rate is a "structure" containing the refresh
    *  rate and the display rate.
    */
   public OptionsDialog(JApplet parent, Rate ourRate)
   {
      // A "dialog box" is just a special type of frame

      super((Frame) null, "Enhanced IMD Idle Screen Options",true);
      // Rate holds milliseconds while the combos show whole seconds from 3 to 15. Values are
      // divided by 1000 here and multiplied back on OK.
      Point       p;
      Dimension   d;

      setResizable(false);

      // When the window is closed, dispose of this dialog box.

      setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
      setSize(240, 260);
      // Get Location on screen
      p = parent.getLocationOnScreen();
      d = parent.getSize();

      // Shift box down 1/3 the app height

      p.y += d.height / 3;

      // Shift box right  1/3 the app width

      p.x += d.width / 3;
      setLocation(p);

      GridBagLayout gbl = new GridBagLayout();
      JPanel optionsPanel = new JPanel();
      GridBagConstraints gbc = new GridBagConstraints();

      // label to explain the time
      JLabel descriptLabel = new JLabel("The number of seconds that each screen", JLabel.LEFT);
      // One GridBagConstraints is reused for every component. setConstraints copies it, but fields
      // that buildConstraints leaves alone, such as insets, carry over to the next component.
      buildConstraints( gbc, 0, 0, 2, 1, 0, 10 );
      gbc.fill = GridBagConstraints.NONE;
      gbc.anchor = GridBagConstraints.WEST;
      gbl.setConstraints(descriptLabel, gbc);
      optionsPanel.add(descriptLabel);

      descriptLabel = new JLabel("is displayed on the IMD Idle Screen.", JLabel.LEFT);
      buildConstraints( gbc, 0, 1, 2, 1, 0, 10 );
      gbc.fill = GridBagConstraints.NONE;
      gbc.anchor = GridBagConstraints.WEST;
      gbl.setConstraints(descriptLabel, gbc);
      optionsPanel.add(descriptLabel);

      JLabel label = new JLabel("Display:", JLabel.RIGHT);
      buildConstraints( gbc, 0, 2, 1, 1, 50, 20 );
      gbc.fill = GridBagConstraints.NONE;
      gbc.anchor = GridBagConstraints.CENTER;
      gbl.setConstraints(label, gbc);
      optionsPanel.add(label);

      // Setup the combo box
      comboDisplay = new JComboBox();

      buildConstraints( gbc, 1, 2, 1, 1, 25, 0 );
      // These insets stay in force until they are reset at the next description label.
      gbc.insets = new Insets(10,40,10,40);
      gbc.fill = GridBagConstraints.HORIZONTAL;

      gbl.setConstraints(comboDisplay, gbc);

      comboDisplay.setEditable(false);
      comboDisplay.setMaximumRowCount(3);

      // Integer division truncates, so a stored 4500 ms selects item "4". A value outside 3 to 15
      // selects nothing explicitly, which leaves the first item added, "3", selected.
      initCombo(comboDisplay, (ourRate.getDisplay() / 1000));

      // label to explain the time
      descriptLabel = new JLabel("The number of seconds between each", JLabel.LEFT);
      buildConstraints( gbc, 0, 3, 2, 1, 0, 10 );
      // Clears the combo's insets so they do not pad the labels that follow.
      gbc.insets = new Insets(0,0,0,0);
      gbc.fill = GridBagConstraints.NONE;
      gbc.anchor = GridBagConstraints.WEST;
      gbl.setConstraints(descriptLabel, gbc);
      optionsPanel.add(descriptLabel);

      descriptLabel = new JLabel("data refresh.", JLabel.LEFT);
      buildConstraints( gbc, 0, 4, 2, 1, 0, 10 );
      gbc.fill = GridBagConstraints.NONE;
      gbc.anchor = GridBagConstraints.WEST;
      gbl.setConstraints(descriptLabel, gbc);
      optionsPanel.add(descriptLabel);

      label = new JLabel("Refresh:", JLabel.RIGHT);
      buildConstraints( gbc, 0, 5, 1, 1, 50, 20 );
      gbc.fill = GridBagConstraints.NONE;
      gbc.anchor = GridBagConstraints.CENTER;
      gbl.setConstraints(label, gbc); 
      optionsPanel.add(label);

      // Setup the second combo
      comboRefresh = new JComboBox();

      buildConstraints( gbc, 1, 5, 1, 1, 25, 0 );
      gbc.insets = new Insets(10,40,10,40);
      gbc.fill = GridBagConstraints.HORIZONTAL;
      gbl.setConstraints(comboRefresh, gbc);

      comboRefresh.setEditable(false);
      comboRefresh.setMaximumRowCount(3);

      initCombo(comboRefresh, (ourRate.getRefresh() / 1000));

      JButton submitButton = new JButton("OK");

      buildConstraints( gbc, 0, 6, 1, 1, 50, 0 );
      gbc.fill = GridBagConstraints.HORIZONTAL;
      gbc.insets = new Insets(5,8,5,0);
      gbc.anchor = GridBagConstraints.CENTER;
      gbl.setConstraints(submitButton, gbc);  

      submitButton.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent ev) {

            // Go ahead and submit; this ends the dialog session

            // The combo boxes use seconds (starting at 3).  The
            // rate structure uses milliseconds.

            ourRate.setRefresh(((comboRefresh.getSelectedIndex() + 3 ) * 1000));
            // Item index 0 is "3", so index 1 becomes (1 + 3) * 1000 = 4000 ms.
            ourRate.setDisplay(((comboDisplay.getSelectedIndex() + 3) * 1000));
            // Only OK writes to ourRate; Cancel and closing the window leave it untouched.
            dispose();
   												       
         }
      });

      // Add to panel
      optionsPanel.add(submitButton);

      AbstractButton b2 = new JButton("Cancel");
      buildConstraints( gbc, 1, 6, 1, 1, 0, 0 );
      gbc.fill = GridBagConstraints.HORIZONTAL;
      gbc.insets = new Insets(10,40,10,40);
      gbc.anchor = GridBagConstraints.CENTER;
      gbl.setConstraints( b2, gbc );     
      b2.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent ev) {
            // End the dialog session
            dispose();
         }
      });

      // Add to panel
      optionsPanel.add(b2);

      // Bottom panel; constrained but never added to the dialog
      JPanel boxPanel = new JPanel();
      buildConstraints( gbc, 0, 7, 2, 1, 0, 0 );
      gbc.fill = GridBagConstraints.HORIZONTAL;
      gbc.anchor = GridBagConstraints.CENTER;
      gbl.setConstraints( boxPanel, gbc );     
      
      // Add order does not matter, because the grid position comes from the constraints registered
      // above. For the same reason the layout can be set after the components are added.
      optionsPanel.add(comboDisplay);
      optionsPanel.add(comboRefresh);

      // Set my layout
      optionsPanel.setLayout(gbl);

      // Add options panel to content pane
      getContentPane().add(optionsPanel, BorderLayout.CENTER);

      // Give the display box focus
      comboDisplay.requestFocus();

   }

   /**
    * Adds items "3" through "15" in order, so item index = seconds - 3. The bound 16 is exclusive.
    */
   void initCombo(JComboBox box, int storedValue)
   {
      int i;
      for(i=3; i < 16; i++)
      {
	 box.addItem(Integer.toString(i));
	 if (i == storedValue) box.setSelectedItem(Integer.toString(i));
      }
   }

   // This is a common function used in dialogs to setup components on
   // a gridbagLayout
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
      // Overrides the deprecated Container.insets(), which getInsets() delegates to. This gives a
      // 30-pixel top margin and 15 pixels on the other sides.
      return new Insets(30,15,15,15);
   }
}
