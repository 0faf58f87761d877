/*
 * Builds a short Toast with the platform's default setup, then replaces its view with an inflated
 * ui_toast layout that carries the same text.
 */
package com.alrenix.publicnumber.widget.wanjiaview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alrenix.publicnumber.R;

/**
 * @info:自定义样式的短时提示
 */
public class WindowsToast {

    /**
     * 生成一个使用ui_toast布局的Toast，调用show()显示
     */
    public static Toast makeText(Context context, CharSequence text) {
        Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        View view = LayoutInflater.from(context).inflate(R.layout.ui_toast, null);
        TextView tv = (TextView) view.findViewById(R.id.tv_info);
        tv.setText(text);
        // After setView the default view, and the text given to Toast.makeText, is no longer
        // shown; the tv_info label carries the text instead.
        toast.setView(view);
        return toast;
    }
}
