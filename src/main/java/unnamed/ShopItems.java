/*
 * Loads the shop's four entries once into a static table keyed by id, and prices and applies
 * purchases against a BoxScreen's score. load must run before get, and get returns null for any id
 * outside 23..26. buy checks the cost first, then charges usedPoints and raises one player stat.
 */
package unnamed;

import java.util.Hashtable;

/**
 * The shop's items 23..26 from /res/data/shop.txt: name, price, what it gives (0 health, 1
 * power, 2 items), how much, description.
 */
public final class ShopItems
{
    /**
     * Fields follow the record's comma order: a short record throws
     * ArrayIndexOutOfBoundsException, and a non-number throws NumberFormatException.
     */
    private ShopItems(String as[])
    {
        name = as[0];
        price = Integer.parseInt(as[1]);
        kind = Integer.parseInt(as[2]);
        amount = Integer.parseInt(as[3]);
        description = as[4];
    }

    public static final void load()
    {
        TextFile textfile = TextFile.load("/res/data/shop.txt");
        items = new Hashtable();
        for(int i = 23; i <= 26; i++)
            items.put(new Integer(i), new ShopItems(textfile.readRecord(Integer.toString(i))));

    }

    public static final ShopItems get(int id)
    {
        return (ShopItems)items.get(new Integer(id));
    }

    public static final boolean canAfford(int quantity, ShopItems item, int score)
    {
        // Example: quantity 3 at price 40 costs 120, so a score of 120 passes and 119 fails.
        return quantity * item.price <= score;
    }

    /**
     * Null when bought: the price goes to the screen's usedPoints and the item to the player.
     */
    public static final String buy(PlayerActor player, ShopItems item, BoxScreen screen, int quantity)
    {
        if(!canAfford(quantity, item, screen.getScore()))
            return Strings.notEnoughPoints;
        screen.usedPoints += quantity * item.price;
        // Any kind other than 0 or 1 adds to items.
        if(item.kind == 0)
            player.health += quantity * item.amount;
        else
        if(item.kind == 1)
            player.power += quantity * item.amount;
        else
            player.items += quantity * item.amount;
        return null;
    }

    public String name;
    public String description;
    public int price;
    private int kind;
    private int amount;
    private static Hashtable items;
}
