package com.welvodor.utils;

import android.widget.EditText;

/**
 * 输入框工具
 */
public class InputUtils {

    /**
     * One line of text, with the cursor in the field.
     */
    public static void setupInput(EditText editText) {
        editText.setSingleLine(true);
        editText.requestFocus();
    }
}
