/*
 * Shows the preferences screen and watches three settings: the number of days to fetch, metric
 * units and picture timestamps. onCreate records each setting's starting value. Each change
 * listener then sets the work-order list dirty flag to whether any of the three now differs from
 * its start, so the flag reflects the net change over the visit. Only the days setting also sets
 * the download flag and can reject input.
 */
package com.torrovio.post;

import android.app.Activity;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.SwitchPreference;
import android.widget.Toast;

import com.ayuda.post.R;
import com.torrovio.post.manager.SettingsManager;

import java.lang.ref.WeakReference;

public class SettingsFragment extends PreferenceFragment {

    /**
     * All three starting values are captured in onCreate before the listeners are attached, so
     * every listener compares against the values the screen opened with.
     */
    private int daysInitialValue;
    private boolean unitsInitialValue;
    private boolean initialTimeStampSettingValue;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);

        final IntEditTextPreference numberOfDaysPreference = (IntEditTextPreference) getPreferenceScreen()
                .findPreference(getString(R.string.settings_key_number_of_days));

        daysInitialValue = SettingsManager.getInstance().numberOfDaysToFetchDataFor();
        setNumberOfDaysSummary(numberOfDaysPreference, daysInitialValue);

        // Held weakly so the listener doesn't keep the activity alive; the toast is shown only
        // while the activity is still reachable.
        final WeakReference<Activity> weakActivity = new WeakReference<>(getActivity());

        numberOfDaysPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {

                // Unboxes the new value, so the days preference must hand over an Integer; a value
                // of any other type throws a ClassCastException here.
                int numDays = (int)newValue;

                boolean invalidNumberDays = numDays <= 0;
                if (invalidNumberDays) {
                    if (weakActivity.get() != null)
                        Toast.makeText(weakActivity.get(), R.string.settings_fragment_invalid_number_days, Toast.LENGTH_SHORT).show();
                } else {
                    // Picking the starting value again clears the download flag, and the dirty
                    // flag too unless another setting still differs from its own. For example,
                    // starting at 7, choosing 14 sets them and choosing 7 clears them.
                    SettingsManager.getInstance().setWorkOrdersRequireDownload(numDays != daysInitialValue);
                    SettingsManager.getInstance().setWorkOrderListSettingsAreDirty(numDays != daysInitialValue
                            || SettingsManager.getInstance().useMetricUnits() != unitsInitialValue
                            || SettingsManager.getInstance().enableTimeStampToPictureTaken() != initialTimeStampSettingValue);
                    setNumberOfDaysSummary(preference, numDays);
                }
                // Returning false tells the framework not to store the value, so a zero or
                // negative day count is never saved and the old summary stays.
                return !invalidNumberDays;
            }
        });


        // Use metric units switch
        final SwitchPreference useMetricPreference = (SwitchPreference) getPreferenceScreen()
                .findPreference(getString(R.string.settings_use_metric_key));
        unitsInitialValue = SettingsManager.getInstance().useMetricUnits();

        useMetricPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {

                // The changed setting is read from newValue because the framework stores it only
                // after this listener returns true, while the other two are read back from
                // SettingsManager.
                boolean useMetricNowChecked = (boolean)newValue;
                // Switching back to the starting value clears the dirty flag, unless another setting
                // changed in the same visit.
                boolean dirty = useMetricNowChecked != unitsInitialValue
                        || SettingsManager.getInstance().numberOfDaysToFetchDataFor() != daysInitialValue
                        || SettingsManager.getInstance().enableTimeStampToPictureTaken() != initialTimeStampSettingValue;
                SettingsManager.getInstance().setWorkOrderListSettingsAreDirty(dirty);

                return true;
            }
        });


        // Timestamp pictures switch
        final SwitchPreference timeStampPreference = (SwitchPreference) getPreferenceScreen()
                .findPreference(getString(R.string.settings_enable_timestamp_to_picture_taken));
        initialTimeStampSettingValue = SettingsManager.getInstance().enableTimeStampToPictureTaken();

        timeStampPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {

                boolean enableTimeStampNowChecked = (boolean)newValue;
                // Same rule as the other listeners: this setting comes from newValue and the other
                // two from SettingsManager.
                SettingsManager.getInstance().setWorkOrderListSettingsAreDirty(enableTimeStampNowChecked != initialTimeStampSettingValue
                        || SettingsManager.getInstance().numberOfDaysToFetchDataFor() != daysInitialValue
                        || SettingsManager.getInstance().useMetricUnits() != unitsInitialValue);

                return true;
            }
        });

    }

    /**
     * Builds the summary from the plural resource for the count. For example, 14 gives "14 "
     * followed by the string for 14, while 1, and any value of 0 or less, shows the quantity
     * string alone. The listener never passes non-positive values, but the initial value can reach
     * here unchecked.
     */
    private void setNumberOfDaysSummary(Preference preference, int newValue) {
        String pluralDays = getResources().getQuantityString(R.plurals.days, newValue);
        if(newValue > 1) {
            preference.setSummary(String.format("%s %s", newValue, pluralDays));
        } else {
            preference.setSummary(pluralDays);
        }
    }
}
