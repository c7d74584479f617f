package yuku.alkitab.devbib.devotionImage;

import android.os.Environment;

/**
 * Signing up and in is a sign-in service and is not part of this app: the signed-in state is what
 * the preferences say. Only the folder of the signed-in user's profile picture is kept here.
 */
public class SignUpActivity {
    public static final String DIR_PATH = Environment.getExternalStorageDirectory() + "/DailyDevotion/";
}
