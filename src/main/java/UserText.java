/***
 * This just hides a few of the details of holding the text strings.
 * The validity check lets me know if the string is something to
 * be used or not.
 */
public class UserText
{
    String userText;
    boolean isValid;

    /**
     * Initializes data.
     */
    public UserText()
    {
        this.userText = "";
        this.isValid = false;
    }

    /**
     * Stores the string and marks it valid.
     */
    public void setString(String str)
    {
        // Any string, empty included, marks the text valid. EditTextDialog's Cancel clears isValid
        // directly.
        this.userText = str;
        this.isValid = true;
    }

    /**
     * Returns validity of the string.
     */
    public boolean isValidString()
    {
        return this.isValid;
    }


    /**
     * Returns the text.
     */
    public String getString()
    {
        return this.userText;
    }
}
