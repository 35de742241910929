package unnamed;

import java.util.Hashtable;

/**
 * The shop's items 23..26 from /res/data/shop.txt: name, price, what it gives (0 health, 1
 * power, 2 items), how much, description.
 */
public final class ShopItems
{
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

    public static final ShopItems get(int i)
    {
        return (ShopItems)items.get(new Integer(i));
    }

    public static final boolean canAfford(int i, ShopItems shopitems, int j)
    {
        return i * shopitems.price <= j;
    }

    /**
     * Null when bought: the price goes to the screen's usedPoints and the item to the player.
     */
    public static final String buy(PlayerActor playeractor, ShopItems shopitems, BoxScreen boxscreen, int i)
    {
        if(!canAfford(i, shopitems, boxscreen.getScore()))
            return Strings.notEnoughPoints;
        boxscreen.usedPoints += i * shopitems.price;
        if(shopitems.kind == 0)
            playeractor.health += i * shopitems.amount;
        else
        if(shopitems.kind == 1)
            playeractor.power += i * shopitems.amount;
        else
            playeractor.items += i * shopitems.amount;
        return null;
    }

    public String name;
    public String description;
    public int price;
    private int kind;
    private int amount;
    private static Hashtable items;
}
