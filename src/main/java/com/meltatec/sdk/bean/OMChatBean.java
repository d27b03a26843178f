package com.meltatec.sdk.bean;

import android.net.Uri;

/**
 * One row of a question's chat: text, a picture URL or a local image. userType 0 = the user.
 */
public class OMChatBean {
    private String message;
    private int userType;
    private Uri imageUri;
    private String pic;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public Uri getImageUri() {
        return imageUri;
    }

    public void setImageUri(Uri imageUri) {
        this.imageUri = imageUri;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }
}
