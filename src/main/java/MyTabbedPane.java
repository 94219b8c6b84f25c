import javax.swing.JTabbedPane;

/**
 * This offers a standard java tabbed pane.
 */
class MyTabbedPane extends JTabbedPane
{
    /**
     * Behaves exactly like JTabbedPane; nothing is overridden or added.
     */
    public MyTabbedPane()
    {
        super();
    }
}
