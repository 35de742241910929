package unnamed;

/**
 * What waits on a dialogue: told when its FrameSequence has ended.
 */
public interface Overlay
{

    public abstract void endTalk();
}
