/**
 * Little structure to hold screen refresh rate
 * and screen display rate.
 * <p>
 * "displayRate" is the time 1 particular screen is displayed.
 * "refreshRate" is the rate at which data on the screen is updated.
 * </p>
 */
public class Rate
{
    /**
     * Both values are in milliseconds; the 4000 defaults show as 4 seconds in the options combos.
     * The setters accept any value.
     */
    int refreshRate;
    int displayRate;

    public Rate()
    {
        refreshRate = 4000;
        displayRate = 4000;
    }

    public void setRefresh(int refreshRate)
    {
        this.refreshRate = refreshRate;
    }

    public int getRefresh()
    {
        return refreshRate;
    }

    public void setDisplay(int displayRate)
    {
        this.displayRate = displayRate;
    }

    public int getDisplay()
    {
        return displayRate;
    }

}
