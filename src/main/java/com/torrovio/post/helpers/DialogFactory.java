/*
 * Builds a dialog for an activity; it is Serializable so it can be stored in fragment arguments.
 */
package com.torrovio.post.helpers;

import android.app.Dialog;
import android.support.v4.app.FragmentActivity;

import java.io.Serializable;

public interface DialogFactory extends Serializable {
    Dialog createDialog(FragmentActivity activity);
}
