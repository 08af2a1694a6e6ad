/*
 * Switches an EditText between hidden and visible password input, swaps an icon to match, and
 * moves the cursor to the end of the text.
 */
package com.zalbezo.gp.utils;

import android.text.InputType;
import android.widget.EditText;
import android.widget.ImageView;

public class PasswordToggle {
    // 切换输入框显示密码/隐藏密码的状态
    public static void togglePasswordVisibility(EditText editText, ImageView showIcon, int displayImg, int hideImg) {
        // each field's own input type tells whether it is hidden now
        if ((editText.getInputType() & InputType.TYPE_MASK_VARIATION) == InputType.TYPE_TEXT_VARIATION_PASSWORD) {
            // 显示密码的样式
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            showIcon.setImageResource(displayImg);
        } else {
            // 隐藏密码的样式
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            // Reached for every variation other than a hidden password, so a plain text field also
            // becomes a hidden password field.
            showIcon.setImageResource(hideImg);
        }

        // 重置光标位置
        editText.setSelection(getText(editText).length());
    }

    // 获取文本内容
    public static String getText(EditText editText) {
        // Returns null for a null field; otherwise it trims surrounding whitespace from the text.
        return editText == null ? null : editText.getText().toString().trim();
    }
}
