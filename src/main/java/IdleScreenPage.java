import javax.swing.JButton;
import javax.swing.JComboBox;

/**
 * Helps to bundle together the UI data as it is stored
 * on individual idle screen pages.
 */
class IdleScreenPage
{
    /**
     * Line fields start at 0 and the texts at the empty string. The combo boxes and buttons stay
     * null until the owner assigns them.
     */
    public int screenNum;
    public int line1;
    public int line2;
    public int line3;
    public String text1;
    public String text2;
    public String text3;

    public JComboBox box1;
    public JComboBox box2;
    public JComboBox box3;

    public JButton button1;
    public JButton button2;
    public JButton button3;

    /**
     * Just initialize the object with the screen number, nothing else.
     */
    public IdleScreenPage(int num)
    {
        screenNum = num;
        line3 = 0;
        line2 = 0;
        line1 = 0;
        text3 = "";
        text2 = "";
        text1 = "";
    }

}
