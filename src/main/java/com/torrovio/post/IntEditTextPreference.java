package com.torrovio.post;

import android.content.Context;
import android.preference.EditTextPreference;
import android.util.AttributeSet;

/**
 * Stores the preference as an int while the edit dialog works with strings.
 */
public class IntEditTextPreference extends EditTextPreference {

    public IntEditTextPreference(Context context) {
        super(context);
    }

    public IntEditTextPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IntEditTextPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected String getPersistedString(String defaultReturnValue) {
        // Falls back to -1 when nothing is stored, ignoring the default passed in.
        return String.valueOf(getPersistedInt(-1));
    }

    @Override
    protected boolean persistString(String value) {
        // Only numbers get here, since callChangeListener refuses other text first.
        return persistInt(Integer.valueOf(value));
    }

    @Override
    protected boolean callChangeListener(Object newValue) {
        // Change listeners receive an Integer, not the typed String. Text that is not a number,
        // such as an emptied field, is refused and the stored value kept.
        try {
            return super.callChangeListener(Integer.parseInt((String) newValue));
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
