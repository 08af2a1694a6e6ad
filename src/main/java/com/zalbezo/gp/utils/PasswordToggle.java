package com.zalbezo.gp.utils;

import android.text.InputType;
import android.widget.EditText;
import android.widget.ImageView;

public class PasswordToggle {
    public static boolean passwordVisible = true;

    // 切换输入框显示密码/隐藏密码的状态
    public static void togglePasswordVisibility(EditText editText, ImageView showIcon, int displayImg, int hideImg) {
        if (passwordVisible) {
            // 显示密码的样式
            editText.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            showIcon.setImageResource(displayImg);
        } else {
            // 隐藏密码的样式
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            showIcon.setImageResource(hideImg);
        }

        // 重置光标位置
        editText.setSelection(getText(editText).length());
        passwordVisible = !passwordVisible;
    }

    // 获取文本内容
    public static String getText(EditText editText) {
        return editText == null ? null : editText.getText().toString().trim();
    }
}
