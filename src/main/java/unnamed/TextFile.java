package unnamed;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;

/**
 * A UTF-8 text resource of key=value lines; lines without '=' are skipped.
 */
public final class TextFile
{
    private TextFile(String s)
    {
        values = new Hashtable();
        String as[] = ImageUtil.split(read(s), "\n");
        for(int i = 0; i < as.length; i++)
        {
            int j = as[i].indexOf('=');
            if(j > 0)
                values.put(as[i].substring(0, j).trim(), as[i].substring(j + 1).trim());
        }
    }

    public static final TextFile load(String s)
    {
        return new TextFile(s);
    }

    /**
     * The whole resource as text, or null when it is missing.
     */
    public static final String read(String s)
    {
        InputStream inputstream = TextFile.class.getResourceAsStream(s);
        if(inputstream == null)
            return null;
        StringBuffer stringbuffer = new StringBuffer();
        try
        {
            InputStreamReader inputstreamreader = new InputStreamReader(inputstream, "UTF-8");
            int i;
            while((i = inputstreamreader.read()) != -1) 
                if(i != 13)
                    stringbuffer.append((char)i);
            inputstreamreader.close();
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
        return stringbuffer.toString();
    }

    public final String getString(String s)
    {
        return (String)values.get(s);
    }

    public final int getInt(String s)
    {
        return Integer.parseInt(getString(s));
    }

    /**
     * The comma-split value, or null when the key is missing.
     */
    public final String[] readRecord(String s)
    {
        String s1 = getString(s);
        return s1 != null ? ImageUtil.split(s1, ",") : null;
    }

    private Hashtable values;
}
