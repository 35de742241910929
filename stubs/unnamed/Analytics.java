package unnamed;

/**
 * Stand-in for the analytics service: events are only printed.
 */
public class Analytics
{

    public static void log(String s, String s1, String s2, String s3, int i)
    {
        System.out.println("analytics " + s + " " + s1 + " " + s2 + " " + s3 + " " + i);
    }
}
