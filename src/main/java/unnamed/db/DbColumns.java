package unnamed.db;

/**
 * Names of the favourites table and its five columns.
 */
public final class DbColumns {
    private DbColumns() {
    }

    public static String tableName() {
        return "favorites";
    }

    public static String keyColumn() {
        return "_id";
    }

    public static String idColumn() {
        return "id";
    }

    public static String titleColumn() {
        return "title";
    }

    /** The thumbnail URL of the favourite. */
    public static String descriptionColumn() {
        return "description";
    }

    public static String urlColumn() {
        return "url";
    }
}
