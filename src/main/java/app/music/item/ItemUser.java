/*
 * Read-only holder of a user's id, name and email, which PrefsManager saves and ProfileActivity
 * displays.
 */
package app.music.item;

public class ItemUser {

    private final String id, name, email;

    public ItemUser(String id, String name, String email, String mobile, String socialId, String loginType) {
        this.id = id;
        this.name = name;
        this.email = email;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }
}
