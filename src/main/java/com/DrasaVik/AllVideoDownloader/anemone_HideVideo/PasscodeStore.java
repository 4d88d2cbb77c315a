package com.DrasaVik.AllVideoDownloader.anemone_HideVideo;

import android.content.Context;

/**
 * The private space's PIN and its security question and answer, kept through HideUtils; each
 * getter gives null while nothing is set.
 */
public final class PasscodeStore {

    public static String getPasscode(Context context) {
        // These key names must stay the same for values saved earlier to be found again.
        return HideUtils.getValue(context, "passcode");
    }

    public static void savePasscode(Context context, String passcode) {
        HideUtils.putValue(context, "passcode", passcode);
    }

    public static String getSecurityQuestion(Context context) {
        return HideUtils.getValue(context, "securityquestion");
    }

    public static String getSecurityAnswer(Context context) {
        return HideUtils.getValue(context, "securityanswer");
    }

    /**
     * Question and answer are written as a pair, so a new question always replaces the old answer
     * as well.
     */
    public static void saveSecurityQuestion(Context context, String question, String answer) {
        HideUtils.putValue(context, "securityquestion", question);
        HideUtils.putValue(context, "securityanswer", answer);
    }
}
