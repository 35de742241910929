package unnamed;

import java.util.Hashtable;

/**
 * Stand-in for the billing service's settings: none are needed here.
 */
public class PaymentConfig
{

    public static Hashtable settings = new Hashtable();
}
