package app.music.item;

public class ItemUser {

    private final String id, name, email, mobile, socialId, loginType;

    public ItemUser(String id, String name, String email, String mobile, String socialId, String loginType) {
        this.id = id;
        this.name = name;
        this.email = email;
        this.mobile = mobile;
        this.socialId = socialId;
        this.loginType = loginType;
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
