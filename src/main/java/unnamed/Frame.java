package unnamed;

/**
 * One wrapped line of a FrameSequence's text.
 */
public final class Frame
{
    public Frame(String text)
    {
        this.text = text;
    }

    public String text;
}
