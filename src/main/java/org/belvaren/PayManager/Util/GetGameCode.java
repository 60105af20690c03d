/*
 * Stores and reads integer codes per item id in a SharedPreferences file, with a separate key
 * prefix for each carrier value reported by GetPhoneCardType. Both methods ask that singleton for
 * the operator on every call and pick the prefix from it. A code written under one carrier value
 * is therefore not seen under another.
 */
package org.belvaren.PayManager.Util;

import android.content.Context;
import android.content.SharedPreferences;

public class GetGameCode {
    private String sharedPFName = "GameResult";
    private String keyName_DX = "PayKey_dx_";
    private String keyName_JD = "PayKey_jd_";
    private String keyNane_Unicom = "PayKey_Unicom_";
    private String keyName_other = "PayKey_other_";
    private static GetGameCode gameCode;
    private static SharedPreferences sharedpreferences;
    private static final int JD_code = 1;
    private static final int DX_code = 2;
    private Context context;

    private GetGameCode(Context context) {
        this.context = context;
        // The preferences handle is static but is assigned in the private constructor, which runs
        // once through getInstance.
        sharedpreferences = this.context.getSharedPreferences(sharedPFName, 0);
    }

    /**
     * The first call's context is kept for the life of the singleton; later contexts are ignored.
     */
    public synchronized static GetGameCode getInstance(Context context) {
        if (gameCode == null) {
            gameCode = new GetGameCode(context);
        }
        return gameCode;
    }

    public void setGameCode(int code, String s_id) {
        SharedPreferences.Editor editor = sharedpreferences.edit();
        // Operator 2 maps to the DX prefix, 1 to JD, 5 to other and 6 to Unicom. For example, code
        // 3 for id "a" on operator 6 is stored under "PayKey_Unicom_a". For any other value
        // nothing is put, and commit writes an empty edit.
        if (GetPhoneCardType.getIntance(context).getPhoneOperator() == DX_code) {
            editor.putInt(keyName_DX + s_id, code);
        } else if (GetPhoneCardType.getIntance(context).getPhoneOperator() == JD_code) {
            editor.putInt(keyName_JD + s_id, code);
        } else if (GetPhoneCardType.getIntance(context).getPhoneOperator() == 5) {
            editor.putInt(keyName_other + s_id, code);
        } else if (GetPhoneCardType.getIntance(context).getPhoneOperator() == 6) {
            editor.putInt(keyNane_Unicom + s_id, code);
        }
        editor.commit();
    }

    /**
     * Returns -1 both when no code was stored and when the operator value matches none of the four
     * prefixes.
     */
    public int getGameCode(String s_id) {
        int result = -1;
        if (GetPhoneCardType.getIntance(context).getPhoneOperator() == DX_code) {
            result = sharedpreferences.getInt(keyName_DX + s_id, -1);
        } else if (GetPhoneCardType.getIntance(context).getPhoneOperator() == JD_code) {
            result = sharedpreferences.getInt(keyName_JD + s_id, -1);
        } else if (GetPhoneCardType.getIntance(context).getPhoneOperator() == 5) {
            result = sharedpreferences.getInt(keyName_other + s_id, -1);
        } else if (GetPhoneCardType.getIntance(context).getPhoneOperator() == 6) {
            result = sharedpreferences.getInt(keyNane_Unicom + s_id, -1);
        }
        return result;
    }

}
