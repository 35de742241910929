package unnamed;

/**
 * Stand-in for the billing service's input panel, which asks for nothing here: fire or the left
 * soft key confirms (0), the right soft key cancels (-2).
 */
public class InputPanel
{

    public void set(int i, int j, int k, int l)
    {
    }

    public int handleKey(int i)
    {
        if(i == 18)
            return -2;
        return i == 17 || i == 19 ? 0 : -1;
    }

    public boolean isComplete()
    {
        return true;
    }

    public int mode;
}
