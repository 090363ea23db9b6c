/*
 * Wraps the app's default SharedPreferences with one typed getter per setting and, for most, a
 * setter. Each call fetches the preferences again from the stored application context, so a write
 * is visible to the next read at once while apply saves to disk in the background. Unlike the
 * other managers, initialize may run again and replaces the instance, and getInstance returns null
 * until it has run. Each getter picks its own default; a boolean read without one comes back false
 * when never set.
 */
package com.torrovio.post.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class SettingsManager {
	private static SettingsManager instance = null;
	private Context mContext;

    private SettingsManager(Context context){
		mContext = context.getApplicationContext();
	}

	public static void initialize(Context context){
        instance = new SettingsManager(context);
    }

	public static SettingsManager getInstance(){
		return instance;
	}

	/**
	 * The one-argument form defaults to false.
	 */
	private boolean getBoolean(String key) {
		return getPreferences().getBoolean(key, false);
	}
	private boolean getBoolean(String key, boolean def) {
		return getPreferences().getBoolean(key, def);
	}
	private void setBoolean(String key, boolean value) {
		SharedPreferences.Editor editor = getPreferences().edit();
		editor.putBoolean(key, value);
		// apply updates the in-memory values now and writes to disk asynchronously without
		// reporting the result, so a failed disk write never reaches the caller.
		editor.apply();
	}
	
	@SuppressWarnings("SameParameterValue")
	private int getInt(String key, int defaultValue){
		return getPreferences().getInt(key, defaultValue);
	}

	@SuppressWarnings("SameParameterValue")
	private String getString(String key, String defaultValue){
		return getPreferences().getString(key, defaultValue);
	}

	@SuppressWarnings("SameParameterValue")
	private void setString(String key, String value){
		SharedPreferences.Editor editor = getPreferences().edit();
		editor.putString(key, value);
		editor.apply();
	}

    private SharedPreferences getPreferences(){
    	// Returns the same app-wide preferences file for every call; it is not cached here.
    	return PreferenceManager.getDefaultSharedPreferences(mContext);
    }

    // ------------------------------------------------------------------------------------------
	// Setting getters and setters
    // ------------------------------------------------------------------------------------------

	private static final String KEY_REFRESH_DATA_WITHOUT_DOWNLOAD = "refresh_data_without_download";
	public boolean refreshDataWithoutDownload(){
		// No default given, so this is false until set true.
		return getBoolean(KEY_REFRESH_DATA_WITHOUT_DOWNLOAD);
	}
	public void setRefreshDataWithoutDownload(boolean value) {
		setBoolean(KEY_REFRESH_DATA_WITHOUT_DOWNLOAD, value);
	}


    private static final String KEY_SHOW_UNASSIGNED = "show_unassigned_work_orders";
    public boolean showUnassignedWorkOrders(){
        return getBoolean(KEY_SHOW_UNASSIGNED);
    }
    public void setShowUnassignedWorkOrders(boolean value){
        setBoolean(KEY_SHOW_UNASSIGNED, value);
    }

	private static final String KEY_SHOW_COMPLETED = "show_completed_work_orders";
	/**
	 * Defaults to true, so completed work orders show until turned off;
	 * WorkOrderListManager.filterWorkOrders reads this.
	 */
	public boolean showCompletedWorkOrders(){
		return getBoolean(KEY_SHOW_COMPLETED, true);
	}
	public void setShowCompletedWorkOrders(boolean value) {
		setBoolean(KEY_SHOW_COMPLETED, value);
	}

	private static final String KEY_NUMBER_OF_DAYS = "number_of_days";
	public int numberOfDaysToFetchDataFor() {	
		// 20 when nothing is stored under the key; there is no setter in this class.
		return getInt(KEY_NUMBER_OF_DAYS, 20);
	}


	private static final String KEY_USE_METRIC = "use_metric";
	/**
	 * No setter in this class; false unless the key was written to the default preferences.
	 */
	public boolean useMetricUnits() {
		return getBoolean(KEY_USE_METRIC);
	}


	private static final String KEY_ENABLE_TIMESTAMP_TO_PICTURE_TAKEN = "enable_timestamp_to_picture_taken";
	/**
	 * No setter in this class; false unless the key was written to the default preferences.
	 */
	public boolean enableTimeStampToPictureTaken(){
		return getBoolean(KEY_ENABLE_TIMESTAMP_TO_PICTURE_TAKEN);
	}

    private static final String KEY_AUTOFOCUS = "use_autofocus";
    public boolean useAutoFocus(){
        return getBoolean(KEY_AUTOFOCUS, false);
    }
    public void setUseAutofocus(boolean value) {
        setBoolean(KEY_AUTOFOCUS, value);
    }

    private static final String KEY_USE_FRONTCAMERA = "use_front_camera";
    public boolean useFrontCamera(){
        return getBoolean(KEY_USE_FRONTCAMERA, false);
    }
    public void setUseFrontCamera(boolean value) {
        setBoolean(KEY_USE_FRONTCAMERA, value);
    }

    private static final String KEY_USE_FLASH = "use_flash";
    public boolean useFlash(){
        return getBoolean(KEY_USE_FLASH, false);
    }
    public void setUseFlash(boolean value) {
        setBoolean(KEY_USE_FLASH, value);
    }

	private static final String KEY_WORK_ORDER_SETTINGS_ARE_DIRTY = "work_order_list_settings_are_dirty";
	/**
	 * WorkOrderListManager.saveWorkOrder sets this true whenever it replaces a work order.
	 */
	public boolean workOrderListSettingsAreDirty(){
		return getBoolean(KEY_WORK_ORDER_SETTINGS_ARE_DIRTY);
	}
	public void setWorkOrderListSettingsAreDirty(boolean value) {
		setBoolean(KEY_WORK_ORDER_SETTINGS_ARE_DIRTY, value);
	}

	private static final String KEY_WORK_ORDERS_REQUIRE_DOWNLOAD = "work_orders_require_download";
	public boolean workOrdersRequireDownload(){
		return getBoolean(KEY_WORK_ORDERS_REQUIRE_DOWNLOAD);
	}

	public void setWorkOrdersRequireDownload(boolean value) {
		setBoolean(KEY_WORK_ORDERS_REQUIRE_DOWNLOAD, value);
	}

	private static final String KEY_IS_IN_WORKFLOW = "is_in_workflow";
	/**
	 * Write-only here; this class has no getter for the key.
	 */
	public void setIsInWorkflow(boolean value) {
		setBoolean(KEY_IS_IN_WORKFLOW, value);
	}

    private static final String KEY_SEARCH_DEFAULT_FACE = "is_search_default_face";
    public boolean isSearchDefaultFace(){
        // Defaults to true when never set.
        return getBoolean(KEY_SEARCH_DEFAULT_FACE, true);
    }
    public void setIsSearchDefaultFace(boolean value) {
        setBoolean(KEY_SEARCH_DEFAULT_FACE, value);
    }

    private static final String KEY_BASE_URL = "base_url";
    public String baseUrl() {
        // Null when never set, so callers must handle a missing base URL.
        return getString(KEY_BASE_URL, null);
    }
    public void setBaseUrl(String value) {
        setString(KEY_BASE_URL, value);
    }


    private static final String KEY_USING_COMPANY_CODE = "USING_COMPANY_CODE";
    public boolean usingCompanyCode() {
        return getBoolean(KEY_USING_COMPANY_CODE, false);
    }
    public void setUsingCompanyCode(boolean value) {
        setBoolean(KEY_USING_COMPANY_CODE, value);
    }


    private static final String KEY_AYUDA_DOMAIN = "AYUDA_DOMAIN";
    public void setAyudaDomain(String domain) {
        setString(KEY_AYUDA_DOMAIN, domain);
    }

    public String ayudaDomain() {
        // Falls back to a fixed default domain when none is stored.
        return getString(KEY_AYUDA_DOMAIN, "ayudacloud.com");
    }

    private static final String KEY_USE_SSL = "USE_SSL";
    public boolean useSSL() {
        // Defaults to true when never set; there is no setter in this class.
        return getBoolean(KEY_USE_SSL, true);
    }

    private static final String KEY_PIN_LOOKUP_URL = "PIN_LOOKUP_URL";
    public String pinLookupUrl() {
        // The host that maps a company code to its server; there is no setter here.
        return getString(KEY_PIN_LOOKUP_URL, "https://pin-lookup.example");
    }
}
