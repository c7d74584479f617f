/*
 * A plain holder for one comment: six string fields set and read through plain accessors, with no
 * checks, so any of them may be null. AdapterCommentList reads the username, message, date and
 * avatar; the avatar is appended to an upload address as a file name.
 */
package yuku.alkitab.devbib.devotionImage;


/**
 * One comment on a devotion; uid is its author's.
 */
public class CommentItem {
    private String id;
    private String uid;
    private String message;
    private String date;
    private String username;
    private String avatar;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
