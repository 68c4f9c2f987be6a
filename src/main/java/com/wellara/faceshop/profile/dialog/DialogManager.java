/*
 * Static holders for the current activity and the stack of open dialogs; the crop view dismisses
 * every dialog in that stack. Both start as null.
 */
package com.wellara.faceshop.profile.dialog;

import android.app.Activity;
import android.app.Dialog;

import java.util.Stack;

/**
 * Description 维护当前弹出的Dialog,可以关闭所有的Dialog。
 */

public class DialogManager {

    public static Activity currentActivity;

    public static Stack<Dialog> dialogStack;

}
