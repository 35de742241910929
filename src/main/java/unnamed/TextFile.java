/*
 * Reads a resource as UTF-8 text with carriage returns dropped, splits it at newlines and keeps
 * each key=value pair in a table. getString, getInt and readRecord then look values up by key.
 * Keys and values are trimmed, and a later line with the same key replaces an earlier one.
 */
package unnamed;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;

/**
 * A UTF-8 text resource of key=value lines; lines without '=' are skipped.
 */
public final class TextFile
{
    private TextFile(String path)
    {
        values = new Hashtable();
        String lines[] = ImageUtil.split(read(path), "\n");
        for(int i = 0; i < lines.length; i++)
        {
            int eq = lines[i].indexOf('=');
            // eq > 0 also skips a line starting with '=', which would give an empty key.
            if(eq > 0)
                values.put(lines[i].substring(0, eq).trim(), lines[i].substring(eq + 1).trim());
        }
    }

    public static final TextFile load(String path)
    {
        return new TextFile(path);
    }

    /**
     * The whole resource as text, or null when it is missing.
     */
    public static final String read(String path)
    {
        InputStream inputstream = TextFile.class.getResourceAsStream(path);
        if(inputstream == null)
            return null;
        StringBuffer stringbuffer = new StringBuffer();
        try
        {
            InputStreamReader inputstreamreader = new InputStreamReader(inputstream, "UTF-8");
            int c;
            while((c = inputstreamreader.read()) != -1) 
                if(c != '\r')
                    stringbuffer.append((char)c);
            inputstreamreader.close();
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
        // After a read error, the text read before it is still returned.
        return stringbuffer.toString();
    }

    public final String getString(String s)
    {
        return (String)values.get(s);
    }

    public final int getInt(String s)
    {
        // Throws NumberFormatException when the key is missing or its value is not a number.
        return Integer.parseInt(getString(s));
    }

    /**
     * The comma-split value, or null when the key is missing.
     */
    public final String[] readRecord(String key)
    {
        String value = getString(key);
        return value != null ? ImageUtil.split(value, ",") : null;
    }

    private Hashtable values;
}
