import javax.swing.JTabbedPane;

/**
 * This handles interesting events that happen when a
 * new tab is selected in our user interface.
 */
class MyEars implements javax.swing.event.ChangeListener
{
    EnhIdleApplet owner;

    public MyEars(EnhIdleApplet owner)
    {
        super();
        this.owner = owner;
    }

    public void stateChanged(javax.swing.event.ChangeEvent ev)
    {
        int currIndex;

        /*
         * The tabbed pane only gives us change events.  We ignore lots of these,
         * only a change of the selected tab represents a change of state.
         */

        System.out.println("stateChanged");

        // The generic interface doesn't have 'getSelectedIndex', need to
        // cast first

        currIndex = ((JTabbedPane) ev.getSource()).getSelectedIndex();

        System.out.println("This is the current tab " + currIndex);
        System.out.println("This is the current screen " + currIndex);
        // getSelectedIndex returns -1 when no tab is selected, so that case is skipped.
        // resetCurrentPage runs while currentScreen still holds the previous index. Repeat events
        // for the same tab do nothing.
        if (owner.currentScreen != currIndex && currIndex >= 0)
        {
            owner.resetCurrentPage(currIndex);
            owner.currentScreen = currIndex;
        }
    }
}
