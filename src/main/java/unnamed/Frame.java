package unnamed;

/**
 * One wrapped line of a FrameSequence's text.
 */
public final class Frame
{
    public Frame(String s)
    {
        text = s;
    }

    public String text;
}
