/*
 * Holds one row's values with no setters, so an instance keeps what its constructor gave it. id is
 * set only by the four-argument constructor and has no getter. The no-argument constructor leaves
 * every field null.
 */
package brarania.desktop.models;

/**
 * A row of the license table: the holder's name, the key and the token kept in created.
 */
public class License {

    private int id;
    private String name;
    private String key;
    private String date;

    public License() {
    }

    public License(String name, String key, String date) {
        this.name = name;
        this.key = key;
        this.date = date;
    }

    public License(int id, String name, String key, String date) {
        this(name, key, date);
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public String getKey() {
        return key;
    }

    public String getDate() {
        return date;
    }
}
