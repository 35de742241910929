/*
 * Text shown by the game. Dialog text is an array with one entry per line, and single messages are
 * strings. Tests compare several of these fields by identity, so callers must pass the field
 * itself rather than a copy.
 */
package unnamed;

/**
 * The game's text.
 */
public final class Strings
{

    /**
     * Kept as an array, the form SoftKeys.showDialog takes for its lines.
     */
    public static String comingSoon[] = {
        "\u656C\u8BF7\u671F\u5F85\uFF01"
    };
    /**
     * MenuTest expects this array in the kind 3 dialog shown when a new game is chosen while
     * progress exists.
     */
    public static String newGamePrompt[] = {
        "\u5F00\u59CB\u65B0\u6E38\u620F\u5C06\u6E05\u9664\u73B0\u6709\u8FDB\u5EA6\uFF0C", "\u786E\u5B9A\u5417\uFF1F"
    };
    /**
     * MenuTest expects this array in the kind 6 dialog shown when continue finds no progress.
     */
    public static String noProgressPrompt[] = {
        "\u8FD8\u6CA1\u6709\u6E38\u620F\u8FDB\u5EA6\uFF0C", "\u5F00\u59CB\u65B0\u6E38\u620F\u5417\uFF1F"
    };
    /**
     * A single string, so whoever shows it wraps it in an array; LevelTest expects it as the first
     * dialog line when leaving a level from the pause menu.
     */
    public static String exitPrompt = "\u9000\u51FA\u5173\u5361\uFF0C\u8FD4\u56DE\u4E3B\u83DC\u5355\u5417\uFF1F";
    public static String gameCenterPrompt = "\u8BBF\u95EE\u6E38\u620F\u4E2D\u5FC3\u5417\uFF1F";
    public static String invalidQuantity = "\u6570\u91CF\u65E0\u6548\uFF01";
    /**
     * Returned by ShopItems.buy when quantity times price exceeds the score.
     */
    public static String notEnoughPoints = "\u79EF\u5206\u4E0D\u8DB3\uFF01";
    /**
     * MenuTest expects this as dialogLines[0] when a locked level is chosen on the map.
     */
    public static String notUnlocked = "\u8BE5\u5173\u5361\u5C1A\u672A\u89E3\u9501\uFF01";
    public static String purchaseDone = "\u8D2D\u4E70\u6210\u529F\uFF01";
    /**
     * Row 0 is the music setting (on, off), row 1 the difficulty (0 easy, 1 normal, 2 hard).
     */
    public static String menuLabels[][] = {
        {
            "\u97F3\u4E50\uFF1A\u5F00", "\u97F3\u4E50\uFF1A\u5173"
        }, {
            "\u96BE\u5EA6\uFF1A\u6613", "\u96BE\u5EA6\uFF1A\u4E2D", "\u96BE\u5EA6\uFF1A\u96BE"
        }
    };
    /**
     * Soft key labels: 0 menu, 1 shop, 2 OK, 3 cancel, 4 back.
     */
    public static String keyLabels[] = {
        "\u83DC\u5355", "\u5546\u5E97", "\u786E\u5B9A", "\u53D6\u6D88", "\u8FD4\u56DE"
    };
    /**
     * Shown by SoftKeys.showInfo in a one-button dialog, one entry per line.
     */
    public static String info[] = {
        "\u63A8\u7BB1\u5B50 1.0", "\u628A\u6240\u6709\u7BB1\u5B50\u63A8\u5230\u76EE\u6807\u4E0A\u5373\u53EF\u8FC7\u5173\u3002", "\u65B9\u5411\u952E\u8F6C\u8EAB\u548C\u884C\u8D70\uFF0C\u786E\u5B9A\u952E\u7528\u9053\u5177\u6253\u7834\u524D\u65B9\u7684\u5899\u3002"
    };
    public static String loading = "\u8F7D\u5165\u4E2D...";
}
