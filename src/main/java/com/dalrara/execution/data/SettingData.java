/*
 * Stores app settings, counters and cached lists of records in the app's default
 * SharedPreferences, with a getter and setter pair for each value. Plain values are written
 * directly as booleans, ints, longs and strings. Records and lists are turned into JSON text with
 * Gson when written and parsed back with a TypeToken when read. Most keys are built by putting a
 * caller-supplied tag string, and sometimes a user or department id, in front of a fixed suffix,
 * so one suffix can hold a separate value for each tag or id. Every write goes through one Editor
 * created in the constructor and is committed immediately, so a getter called right after a setter
 * sees the new value. The one method that does not touch storage asks the system connectivity
 * service whether an active network is available.
 */
package com.dalrara.execution.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * Every instance built from a context of the same app opens the same default preferences file, so
 * a value set through one instance is visible through the others.
 */
public class SettingData {
	
	/**
	 * Used only by checkNetwork to reach the connectivity service; the preferences themselves are
	 * fetched once in the constructor.
	 */
	private Context context = null;
	private SharedPreferences prefs = null;
	/**
	 * Shared by every setter and clear method, and each of them commits right after its put, so no
	 * edit is left pending on this editor between calls.
	 */
	private SharedPreferences.Editor editor = null;
	
	/**
	 * The context is used right away to open the default preferences, and is kept afterwards for
	 * checkNetwork.
	 */
	public SettingData(Context context){
		this.context = context;
		this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
		this.editor = prefs.edit();
	}
	
	/**
	 * The key is the tag joined directly to a fixed suffix with no separator; for example, tag
	 * "t1" stores under "t1settingdata-localhost-logo-path". Every method here that takes
	 * sharePrefTag builds its key the same way. commit() writes synchronously on the calling
	 * thread, and its boolean result is discarded, so the caller never learns of a failed write.
	 */
	public void setLogoPath(String sharePrefTag, String imgPath) {
		this.editor.putString(sharePrefTag + "settingdata-localhost-logo-path", imgPath).commit();
	}
	
	/**
	 * Returns null when nothing has been saved for this tag, so callers must handle a missing
	 * path.
	 */
	public String getLogoPath(String sharePrefTag) {
		String message = this.prefs.getString(sharePrefTag + "settingdata-localhost-logo-path", null);
		return message;
	}
	
	public void setCreateLauncher(boolean isCreate) {
		this.editor.putBoolean("settingdata-is-first-launcher", isCreate).commit();
	}
	
	/**
	 * Defaults to true, so a fresh install reports true until false is stored through
	 * setCreateLauncher.
	 */
	public boolean isCreateLauncher() {
		return this.prefs.getBoolean("settingdata-is-first-launcher", true);
	}
	
	public void setAppLauncherIndex(String sharePrefTag, int index) {
		this.editor.putInt(sharePrefTag + "settingdata-app-launcher-index", index).commit();
	}
	
	/**
	 * Returns 0 for a tag that has never been set.
	 */
	public int getAppLauncherIndex(String sharePrefTag) {
		return this.prefs.getInt(sharePrefTag + "settingdata-app-launcher-index", 0);
	}
	
	public void setTipVersion(int version) {
		this.editor.putInt("settingdata-tips-version", version).commit();
	}
	
	/**
	 * Returns 0 until setTipVersion has stored a value.
	 */
	public int getTipVersion() {
		return this.prefs.getInt("settingdata-tips-version", 0);
	}
	
	public void setAccessToken(String accessToken) {
		this.editor.putString("settingdata-server-accesstoken", accessToken).commit();
	}
	
	/**
	 * Never returns null. When no token has been saved, a fixed literal string is returned
	 * instead, so callers cannot test for null to detect a missing token.
	 */
	public String getAccessToken() {
		String message = this.prefs.getString("settingdata-server-accesstoken", "ACCESS_TOKEN_PLACEHOLDER");
		return message;
	}
	
	public void setNotifyIconShow(boolean isShow){
		this.editor.putBoolean("settingdata-show-app-icon", isShow).commit();
	}
	
	public boolean isNotifyIconShow(){
		// The icon, alert and sound notify flags all default to false, while the daily flags
		// further down default to true.
		return this.prefs.getBoolean("settingdata-show-app-icon", false);
	}
	
	public void setNotifyAlertOpen(boolean isOpen){
		this.editor.putBoolean("settingdata-open-app-notify", isOpen).commit();
	}
	
	public boolean isNotifyAlertOpen(){
		return this.prefs.getBoolean("settingdata-open-app-notify", false);
	}
	
	public void setNotifySoundOpen(boolean isOpen){
		this.editor.putBoolean("settingdata-open-app-sound", isOpen).commit();
	}
	
	public boolean isNotifySoundOpen(){
		return this.prefs.getBoolean("settingdata-open-app-sound", false);
	}
	
	public void setNotifyCycle(int minute){
		this.editor.putInt("settingdata-show-app-cycle", minute).commit();
	}
	
	/**
	 * Defaults to 5 when unset. The setter stores whatever int it receives with no range check, so
	 * zero or negative values come back unchanged.
	 */
	public int getNotifyCycle(){
		return this.prefs.getInt("settingdata-show-app-cycle", 5);
	}
	
	public void setDailyAlertOpen(boolean isOpen){
		this.editor.putBoolean("settingdata-open-daily-flag", isOpen).commit();
	}
	
	/**
	 * Defaults to true, unlike the notify flags above.
	 */
	public boolean isDailyAlertOpen(){
		return this.prefs.getBoolean("settingdata-open-daily-flag", true);
	}
	
	public void setDailyAlertDelay(int minute){
		this.editor.putInt("settingdata-open-daily-delay", minute).commit();
	}
	
	/**
	 * Defaults to 0 when unset; like the notify cycle, the value is stored exactly as given.
	 */
	public int getDailyAlertDelay(){
		return this.prefs.getInt("settingdata-open-daily-delay", 0);
	}
	
	public void setDailySoundOpen(boolean isOpen){
		this.editor.putBoolean("settingdata-open-daily-sound", isOpen).commit();
	}
	
	public boolean isDailySoundOpen(){
		return this.prefs.getBoolean("settingdata-open-daily-sound", true);
	}
	
	/**
	 * A null argument is ignored rather than clearing the account, so the previously stored
	 * account JSON stays in place. Gson serializes the object's fields by reflection and by
	 * default leaves out fields whose value is null.
	 */
	public void setCurrentAccountInfo(UserInfo dataInfo){
		if (dataInfo != null) {
			Gson gson = new Gson();
			String strJson = gson.toJson(dataInfo);
			this.editor.putString("login-account-data-info",strJson).commit();
		}
	}
	
	/**
	 * Null or empty lists are skipped, so passing an empty list never wipes the saved history.
	 */
	public void setHisLoginInfoList(List<UserInfo> userInfoList){
		if (userInfoList != null && userInfoList.size() > 0) {
			Gson gson = new Gson();
			String strJson = gson.toJson(userInfoList);
			this.editor.putString("settingdata-history-login-user-list",strJson).commit();
		}
	}
	
	/**
	 * Returns null, not an empty list, when nothing has been saved, so callers must check for
	 * null. The anonymous TypeToken subclass captures the full generic type List<UserInfo>, which
	 * a plain class literal cannot carry because of erasure. This lets Gson build UserInfo
	 * elements instead of generic maps.
	 */
	public List<UserInfo> getHisLoginInfoList(){
		List<UserInfo> userInfoList = null;
		String strJson = this.prefs.getString("settingdata-history-login-user-list", null);
		if (strJson != null) {
			Gson gson = new Gson();
			userInfoList = gson.fromJson(strJson, new TypeToken<List<UserInfo>>() { }.getType());
		}
		
		return userInfoList;
	}
	
	/**
	 * Never returns null: a new default UserInfo comes back both when no JSON is stored and when
	 * the stored text parses to null.
	 */
	public UserInfo getCurrentAccountInfo(){
		String strJson = this.prefs.getString("login-account-data-info", null);
		UserInfo dataInfo;
		if (strJson == null) {
			dataInfo = new UserInfo();
		}else{
			Gson gson = new Gson();
			dataInfo = gson.fromJson(strJson, new TypeToken<UserInfo>() { }.getType());
			// Gson.fromJson yields null for empty input or the JSON literal null, and this branch
			// replaces that with a default object. Malformed JSON would instead throw from
			// fromJson.
			if (dataInfo == null) {
				dataInfo = new UserInfo();
			}
		}
		
		return dataInfo;
	}
	
	public void setHistoryEffect(boolean isEffect){
		this.editor.putBoolean("settingdata-history-effect", isEffect).commit();
	}
	
	/**
	 * Defaults to false when unset.
	 */
	public boolean getHistoryEffect(){
		return this.prefs.getBoolean("settingdata-history-effect", false);
	}
	
	/**
	 * Reads no preferences; it only delegates to checkNetwork, which is protected and so can be
	 * overridden in a subclass.
	 */
	public boolean isNetWorkEffect(){
		return this.checkNetwork();
	}

	/**
	 * Returns true only when the connectivity manager reports an active network and that network's
	 * info says it is available.
	 */
	protected boolean checkNetwork(){  
		boolean flag = false;  
		// getActiveNetworkInfo requires the ACCESS_NETWORK_STATE permission to be declared by the
		// app.
		ConnectivityManager manager = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);  
		// getActiveNetworkInfo returns null when there is no default network, and that case leads
		// to false.
		if (manager.getActiveNetworkInfo() != null){  
			flag = manager.getActiveNetworkInfo().isAvailable();  
		}else {
			flag = false;  
		}  
		return flag;  
	}
	
	//false:local mode    true:internet mode
	public boolean isNetWorkLoginMode(){
		return this.prefs.getBoolean("login-mode", true);
	}
	
	/**
	 * Stored under a fixed key with no tag, so the mode is global across all tags. The getter
	 * above defaults to true when nothing has been stored.
	 */
	public void setNetWorkLoginMode(boolean isNetWork){
		this.editor.putBoolean("login-mode", isNetWork).commit();
	}
	
	public void setLatestNoticeId(String sharePrefTag, int noticeId){
		this.editor.putInt(sharePrefTag + "settingdata-latest-notice-id", noticeId).commit();
	}
	
	/**
	 * Returns -1 when nothing has been stored for this tag, which differs from the 0 default used
	 * by the counters and the launcher index.
	 */
	public int getLatestNoticeId(String sharePrefTag){
		return this.prefs.getInt(sharePrefTag + "settingdata-latest-notice-id", -1);
	}
	
	public void setLatestCommentId(String sharePrefTag, int commendId){
		this.editor.putInt(sharePrefTag + "settingdata-latest-comment-id", commendId).commit();
	}
	
	/**
	 * Uses the same -1 default as the notice id, as do the schedule-id getters below.
	 */
	public int getLatestCommentId(String sharePrefTag){
		return this.prefs.getInt(sharePrefTag + "settingdata-latest-comment-id", -1);
	}
	
	public void setLatestInjoyScheduleId(String sharePrefTag, int injoyId){
		this.editor.putInt(sharePrefTag + "settingdata-latest-injoy-schedule-id", injoyId).commit();
	}
	
	public int getLatestInjoyScheduleId(String sharePrefTag){
		return this.prefs.getInt(sharePrefTag + "settingdata-latest-injoy-schedule-id", -1);
	}
	
	public void setLatestLeadScheduleId(String sharePrefTag, int leadId){
		this.editor.putInt(sharePrefTag + "settingdata-latest-lead-schedule-id", leadId).commit();
	}
	
	public int getLatestLeadScheduleId(String sharePrefTag){
		return this.prefs.getInt(sharePrefTag + "settingdata-latest-lead-schedule-id", -1);
	}
	
	public void setLatestAbnormalScheduleId(String sharePrefTag, int abnormalId){
		this.editor.putInt(sharePrefTag + "settingdata-latest-abnormal-schedule-id", abnormalId).commit();
	}
	
	public int getLatestAbnormalScheduleId(String sharePrefTag){
		return this.prefs.getInt(sharePrefTag + "settingdata-latest-abnormal-schedule-id", -1);
	}
	
	/**
	 * Follows the same rule as the other list setters: null or empty input is skipped. The key
	 * uses only the tag, so one department list is kept per tag.
	 */
	public void setHisDepartmentInfoList(String sharePrefTag, List<DepartmentInfo> departmentInfoList){
		if (departmentInfoList != null && departmentInfoList.size() > 0) {
			Gson gson = new Gson();
			String strJson = gson.toJson(departmentInfoList);
			this.editor.putString(sharePrefTag + "settingdata-history-department-list",strJson).commit();
		}
	}
	
	/**
	 * Returns null when absent, like the login, worker and message history getters, whereas the
	 * notice and schedule getters return an empty list.
	 */
	public List<DepartmentInfo> getHisDepartmentInfoList(String sharePrefTag){
		List<DepartmentInfo> departmentList = null;
		String strJson = this.prefs.getString(sharePrefTag + "settingdata-history-department-list", null);
		if (strJson != null) {
			Gson gson = new Gson();
			departmentList = gson.fromJson(strJson, new TypeToken<List<DepartmentInfo>>() { }.getType());
		}
		
		return departmentList;
	}
	
	/**
	 * Shares its key with clearWorkerInfoList, which removes it along with the relative-worker
	 * list.
	 */
	public void setHisWorkerInfoList(String sharePrefTag, List<UserInfo> workerInfoList){
		if (workerInfoList != null && workerInfoList.size() > 0) {
			Gson gson = new Gson();
			String strJson = gson.toJson(workerInfoList);
			this.editor.putString(sharePrefTag + "settingdata-history-workerinfo-list",strJson).commit();
		}
	}
	
	public List<UserInfo> getHisWorkerInfoList(String sharePrefTag){
		List<UserInfo> workerInfoList = null;
		String strJson = this.prefs.getString(sharePrefTag + "settingdata-history-workerinfo-list", null);
		if (strJson != null) {
			Gson gson = new Gson();
			workerInfoList = gson.fromJson(strJson, new TypeToken<List<UserInfo>>() { }.getType());
		}
		
		return workerInfoList;
	}
	
	/**
	 * The key puts the user id and the date text side by side. For example, tag "t", user 12 and
	 * shortDate "0305" give "tsettingdata-history-120305-dailyinfo-list", so one list is kept per
	 * tag, user and date string.
	 */
	public void setUserDailyInfoList(String sharePrefTag, List<DailyInfo> dailyInfoList, int userId, String shortDate){
		if (dailyInfoList != null && dailyInfoList.size() > 0) {
			Gson gson = new Gson();
			String strJson = gson.toJson(dailyInfoList);
			this.editor.putString(sharePrefTag + "settingdata-history-" + userId + shortDate + "-dailyinfo-list",strJson).commit();
		}
	}
	
	/**
	 * Returns an empty, mutable ArrayList when nothing is stored, so callers can iterate over it
	 * or add to it without a null check.
	 */
	public List<DailyInfo> getUserDailyInfoList(String sharePrefTag, int userId, String shortDate){
		List<DailyInfo> dailyInfoList = new ArrayList<DailyInfo>();
		String strJson = this.prefs.getString(sharePrefTag + "settingdata-history-" + userId + shortDate +  "-dailyinfo-list", null);
		if (strJson == null) {
			return dailyInfoList;
		}

		Gson gson = new Gson();
		dailyInfoList = gson.fromJson(strJson, new TypeToken<List<DailyInfo>>() { }.getType());
		// Handles stored text that Gson parses to null; malformed JSON would instead throw from
		// fromJson.
		if (dailyInfoList == null) {
			dailyInfoList = new ArrayList<DailyInfo>();
		}
		
		return dailyInfoList;
	}
	
	/**
	 * Unlike the other list setters, this one skips only null. An empty list is written as "[]",
	 * which replaces the saved send list with an empty one.
	 */
	public void setUserBoardInfoSendList(String sharePrefTag, List<BoardInfo> boardInfoList){
		if (boardInfoList != null) {
			Gson gson = new Gson();
			String strJson = gson.toJson(boardInfoList);
			// The two literal pieces join into "settingdata-history--boardinfo-send-list", with a
			// double dash and no user id, so there is one send list per tag.
			this.editor.putString(sharePrefTag + "settingdata-history-" + "-boardinfo-send-list",strJson).commit();
		}
	}
	
	public List<BoardInfo> getUserBoardInfoSendList(String sharePrefTag){
		List<BoardInfo> boardInfoList = new ArrayList<BoardInfo>();
		String strJson = this.prefs.getString(sharePrefTag + "settingdata-history-" + "-boardinfo-send-list", null);
		if (strJson == null) {
			return boardInfoList;
		}

		Gson gson = new Gson();
		boardInfoList = gson.fromJson(strJson, new TypeToken<List<BoardInfo>>() { }.getType());
		if (boardInfoList == null) {
			boardInfoList = new ArrayList<BoardInfo>();
		}
		
		return boardInfoList;
	}
	
	/**
	 * Keyed by tag and user id, so each user's received board list is kept apart from the per-tag
	 * send list.
	 */
	public void setUserBoardInfoReceiveList(String sharePrefTag, List<BoardInfo> boardInfoList, int userId){
		if (boardInfoList != null && boardInfoList.size() > 0) {
			Gson gson = new Gson();
			String strJson = gson.toJson(boardInfoList);
			this.editor.putString(sharePrefTag + "settingdata-history-" + userId + "-boardinfo-receive-list",strJson).commit();
		}
	}
	
	public List<BoardInfo> getUserBoardInfoReceiveList(String sharePrefTag, int userId){
		List<BoardInfo> boardInfoList = new ArrayList<BoardInfo>();
		String strJson = this.prefs.getString(sharePrefTag + "settingdata-history-" + userId + "-boardinfo-receive-list", null);
		if (strJson == null) {
			return boardInfoList;
		}

		Gson gson = new Gson();
		boardInfoList = gson.fromJson(strJson, new TypeToken<List<BoardInfo>>() { }.getType());
		if (boardInfoList == null) {
			boardInfoList = new ArrayList<BoardInfo>();
		}
		
		return boardInfoList;
	}
	
	/**
	 * Kept separately from the plain worker history under its own key; clearWorkerInfoList removes
	 * both.
	 */
	public void setHisRelativeWorkerInfoList(String sharePrefTag, List<UserInfo> workerInfoList){
		if (workerInfoList != null && workerInfoList.size() > 0) {
			Gson gson = new Gson();
			String strJson = gson.toJson(workerInfoList);
			this.editor.putString(sharePrefTag + "settingdata-history-relative-workerinfo-list",strJson).commit();
		}
	}
	
	public List<UserInfo> getHisRelativeWorkerInfoList(String sharePrefTag){
		List<UserInfo> workerInfoList = null;
		String strJson = this.prefs.getString(sharePrefTag + "settingdata-history-relative-workerinfo-list", null);
		if (strJson != null) {
			Gson gson = new Gson();
			workerInfoList = gson.fromJson(strJson, new TypeToken<List<UserInfo>>() { }.getType());
		}
		
		return workerInfoList;
	}
	
	/**
	 * On the Android editor, putString with a null value removes the key, so the matching getters
	 * return null again afterwards. Each of the two removals is committed on its own.
	 */
	public void clearWorkerInfoList(String sharePrefTag){
		this.editor.putString(sharePrefTag + "settingdata-history-workerinfo-list", null).commit();
		this.editor.putString(sharePrefTag + "settingdata-history-relative-workerinfo-list", null).commit();
	}
	
	/**
	 * Stored per tag under the "all" notice key, which clearNoticeInfoList removes. Null or empty
	 * input leaves the existing list in place.
	 */
	public void setNoticeTimelineDB(String sharePrefTag, List<NoticeInfo> noticeInfoList){
		if (noticeInfoList != null && noticeInfoList.size() > 0) {
			Gson gson = new Gson();
			String strJson = gson.toJson(noticeInfoList);
			this.editor.putString(sharePrefTag + "settingdata-history-all-noticeinfo-list", strJson).commit();
		}
	}
	
	/**
	 * An empty list comes back for both a missing key and text that parses to null.
	 */
	public List<NoticeInfo> getNoticeTimelineDB(String sharePrefTag){
		List<NoticeInfo> noticeInfoList = new ArrayList<NoticeInfo>();
		
		String strJson = this.prefs.getString(sharePrefTag + "settingdata-history-all-noticeinfo-list", null);
		if (strJson == null) {
			return noticeInfoList;
		}

		Gson gson = new Gson();
		noticeInfoList = gson.fromJson(strJson, new TypeToken<List<NoticeInfo>>() { }.getType());
		if (noticeInfoList == null) {
			noticeInfoList = new ArrayList<NoticeInfo>();
		}

		return noticeInfoList;
	}
	
	/**
	 * Unlike the tagged methods, the prefix is the user id alone; for example, user 7 stores under
	 * "7settingdata-user-noticeinfo-list". None of the clear methods here touches this key.
	 */
	public void setHisUserNoticeList(int userId, List<NoticeInfo> noticeInfoList){
		if (noticeInfoList != null && noticeInfoList.size() > 0) {
			Gson gson = new Gson();
			String strJson = gson.toJson(noticeInfoList);
			this.editor.putString(userId + "settingdata-user-noticeinfo-list", strJson).commit();
		}
	}
	
	public List<NoticeInfo> getHisUserNoticeList(int userId){
		List<NoticeInfo> noticeInfoList = new ArrayList<NoticeInfo>();
		
		String strJson = this.prefs.getString(userId + "settingdata-user-noticeinfo-list", null);
		if (strJson == null) {
			return noticeInfoList;
		}

		Gson gson = new Gson();
		noticeInfoList = gson.fromJson(strJson, new TypeToken<List<NoticeInfo>>() { }.getType());
		if (noticeInfoList == null) {
			noticeInfoList = new ArrayList<NoticeInfo>();
		}
		
		return noticeInfoList;
	}
	
	/**
	 * This key has no department id, unlike the overload further down that takes departmentId. Of
	 * the two, only this per-tag key is removed by clearNoticeInfoList.
	 */
	public void setHisDepartmentNoticeInfoList(String sharePrefTag, List<NoticeInfo> noticeInfoList){
		if (noticeInfoList != null && noticeInfoList.size() > 0) {
			Gson gson = new Gson();
			String strJson = gson.toJson(noticeInfoList);
			this.editor.putString(sharePrefTag + "settingdata-history-department-noticeinfo-list",strJson).commit();
		}
	}
	
	public List<NoticeInfo> getHisDepartmentNoticeInfoList(String sharePrefTag){
		List<NoticeInfo> noticeInfoList = new ArrayList<NoticeInfo>();
		String strJson = this.prefs.getString(sharePrefTag + "settingdata-history-department-noticeinfo-list", null);
		if (strJson == null) {
			return noticeInfoList;
		}

		Gson gson = new Gson();
		noticeInfoList = gson.fromJson(strJson, new TypeToken<List<NoticeInfo>>() { }.getType());
		if (noticeInfoList == null) {
			noticeInfoList = new ArrayList<NoticeInfo>();
		}
		
		return noticeInfoList;
	}
	
	/**
	 * Removes the per-tag all-notice, my-notice and department-notice keys, committing each one
	 * separately. The notice lists keyed by a user or department id are left untouched.
	 */
	public void clearNoticeInfoList(String sharePrefTag){
		this.editor.putString(sharePrefTag + "settingdata-history-all-noticeinfo-list", null).commit();
		this.editor.putString(sharePrefTag + "settingdata-history-my-noticeinfo-list", null).commit();
		this.editor.putString(sharePrefTag + "settingdata-history-department-noticeinfo-list", null).commit();
	}
	
	/**
	 * The four per-tag schedule lists (lead, send, injoy and abnormal) share this set and get
	 * shape, skip null or empty input, and are all removed by clearScheduleInfoList.
	 */
	public void setHisLeadScheduleInfoList(String sharePrefTag, List<ScheduleInfo> scheduleInfoList){
		if (scheduleInfoList != null && scheduleInfoList.size() > 0) {
			Gson gson = new Gson();
			String strJson = gson.toJson(scheduleInfoList);
			this.editor.putString(sharePrefTag + "settingdata-history-lead-scheduleinfo-list",strJson).commit();
		}
	}
	
	/**
	 * Returns an empty ArrayList when the key is absent or parses to null, as do the other three
	 * per-tag schedule getters.
	 */
	public List<ScheduleInfo> getHisLeadScheduleInfoList(String sharePrefTag){
		List<ScheduleInfo> scheduleInfoList = new ArrayList<ScheduleInfo>();
		String strJson = this.prefs.getString(sharePrefTag + "settingdata-history-lead-scheduleinfo-list", null);
		if (strJson == null) {
			return scheduleInfoList;
		}

		Gson gson = new Gson();
		scheduleInfoList = gson.fromJson(strJson, new TypeToken<List<ScheduleInfo>>() { }.getType());
		if (scheduleInfoList == null) {
			scheduleInfoList = new ArrayList<ScheduleInfo>();
		}
		
		return scheduleInfoList;
	}
	
	public void setHisSendScheduleInfoList(String sharePrefTag, List<ScheduleInfo> scheduleInfoList){
		if (scheduleInfoList != null && scheduleInfoList.size() > 0) {
			Gson gson = new Gson();
			String strJson = gson.toJson(scheduleInfoList);
			this.editor.putString(sharePrefTag + "settingdata-history-send-scheduleinfo-list",strJson).commit();
		}
	}
	
	public List<ScheduleInfo> getHisSendScheduleInfoList(String sharePrefTag){
		List<ScheduleInfo> scheduleInfoList = new ArrayList<ScheduleInfo>();
		String strJson = this.prefs.getString(sharePrefTag + "settingdata-history-send-scheduleinfo-list", null);
		if (strJson == null) {
			return scheduleInfoList;
		}

		Gson gson = new Gson();
		scheduleInfoList = gson.fromJson(strJson, new TypeToken<List<ScheduleInfo>>() { }.getType());
		if (scheduleInfoList == null) {
			scheduleInfoList = new ArrayList<ScheduleInfo>();
		}
		
		return scheduleInfoList;
	}
	
	public void setHisInjoyScheduleInfoList(String sharePrefTag, List<ScheduleInfo> scheduleInfoList){
		if (scheduleInfoList != null && scheduleInfoList.size() > 0) {
			Gson gson = new Gson();
			String strJson = gson.toJson(scheduleInfoList);
			this.editor.putString(sharePrefTag + "settingdata-history-injoy-scheduleinfo-list",strJson).commit();
		}
	}
	
	public List<ScheduleInfo> getHisInjoyScheduleInfoList(String sharePrefTag){
		List<ScheduleInfo> scheduleInfoList = new ArrayList<ScheduleInfo>();
		String strJson = this.prefs.getString(sharePrefTag + "settingdata-history-injoy-scheduleinfo-list", null);
		if (strJson == null) {
			return scheduleInfoList;
		}

		Gson gson = new Gson();
		scheduleInfoList = gson.fromJson(strJson, new TypeToken<List<ScheduleInfo>>() { }.getType());
		if (scheduleInfoList == null) {
			scheduleInfoList = new ArrayList<ScheduleInfo>();
		}
		
		return scheduleInfoList;
	}
	
	public void setHisAbnormalScheduleInfoList(String sharePrefTag, List<ScheduleInfo> scheduleInfoList){
		if (scheduleInfoList != null && scheduleInfoList.size() > 0) {
			Gson gson = new Gson();
			String strJson = gson.toJson(scheduleInfoList);
			this.editor.putString(sharePrefTag + "settingdata-history-abnormal-scheduleinfo-list",strJson).commit();
		}
	}
	
	public List<ScheduleInfo> getHisAbnormalScheduleInfoList(String sharePrefTag){
		List<ScheduleInfo> scheduleInfoList = new ArrayList<ScheduleInfo>();
		String strJson = this.prefs.getString(sharePrefTag + "settingdata-history-abnormal-scheduleinfo-list", null);
		if (strJson == null) {
			return scheduleInfoList;
		}

		Gson gson = new Gson();
		scheduleInfoList = gson.fromJson(strJson, new TypeToken<List<ScheduleInfo>>() { }.getType());
		if (scheduleInfoList == null) {
			scheduleInfoList = new ArrayList<ScheduleInfo>();
		}
		
		return scheduleInfoList;
	}
	
	/**
	 * Removes only the four per-tag schedule lists. The per-user and per-department schedule lists
	 * keyed by an id stay stored.
	 */
	public void clearScheduleInfoList(String sharePrefTag){
		this.editor.putString(sharePrefTag + "settingdata-history-lead-scheduleinfo-list", null).commit();
		this.editor.putString(sharePrefTag + "settingdata-history-send-scheduleinfo-list", null).commit();
		this.editor.putString(sharePrefTag + "settingdata-history-injoy-scheduleinfo-list", null).commit();
		this.editor.putString(sharePrefTag + "settingdata-history-abnormal-scheduleinfo-list", null).commit();
	}
	
	/**
	 * Empty input is skipped, so clearMessageInfoList is the only method here that removes this
	 * list.
	 */
	public void setHisMessageInfoList(String sharePrefTag, List<BoardInfo> messageInfoList){
		if (messageInfoList != null && messageInfoList.size() > 0) {
			Gson gson = new Gson();
			String strJson = gson.toJson(messageInfoList);
			this.editor.putString(sharePrefTag + "settingdata-history-messageinfo-list",strJson).commit();
		}
	}
	
	public void clearMessageInfoList(String sharePrefTag){
		this.editor.putString(sharePrefTag + "settingdata-history-messageinfo-list", null).commit();
	}
	
	/**
	 * Returns null, not an empty list, when no list has been saved or after clearMessageInfoList
	 * has run.
	 */
	public List<BoardInfo> getHisMessageInfoList(String sharePrefTag){
		List<BoardInfo> messageInfoList = null;
		String strJson = this.prefs.getString(sharePrefTag + "settingdata-history-messageinfo-list", null);
		if (strJson != null) {
			Gson gson = new Gson();
			messageInfoList = gson.fromJson(strJson, new TypeToken<List<BoardInfo>>() { }.getType());
		}
		
		return messageInfoList;
	}
	
	/**
	 * A per-user key within a tag; for example, tag "t" and user 7 give
	 * "tsettingdata-history-7-noticeinfo-list". This differs from the user-only key used by
	 * setHisUserNoticeList.
	 */
	public void setHisUserNoticeInfoList(String sharePrefTag, List<NoticeInfo> noticeInfoList, int userId){
		if (noticeInfoList != null && noticeInfoList.size() > 0) {
			Gson gson = new Gson();
			String strJson = gson.toJson(noticeInfoList);
			this.editor.putString(sharePrefTag + "settingdata-history-" + userId + "-noticeinfo-list", strJson).commit();
		}
	}
	
	public List<NoticeInfo> getHisUserNoticeInfoList(String sharePrefTag, int userId){
		List<NoticeInfo> noticeInfoList = new ArrayList<NoticeInfo>();
		
		String strJson = this.prefs.getString(sharePrefTag + "settingdata-history-" + userId + "-noticeinfo-list", null);
		if (strJson == null) {
			return noticeInfoList;
		}

		Gson gson = new Gson();
		noticeInfoList = gson.fromJson(strJson, new TypeToken<List<NoticeInfo>>() { }.getType());
		if (noticeInfoList == null) {
			noticeInfoList = new ArrayList<NoticeInfo>();
		}
		
		return noticeInfoList;
	}
	
	/**
	 * Overloads the per-tag setter above. The department id produces a separate key; for example,
	 * department 3 gives "settingdata-history-department-3-noticeinfo-list" after the tag.
	 */
	public void setHisDepartmentNoticeInfoList(String sharePrefTag, List<NoticeInfo> noticeInfoList, int departmentId){
		if (noticeInfoList != null && noticeInfoList.size() > 0) {
			Gson gson = new Gson();
			String strJson = gson.toJson(noticeInfoList);
			this.editor.putString(sharePrefTag + "settingdata-history-department-" + departmentId + "-noticeinfo-list",strJson).commit();
		}
	}
	
	/**
	 * Reads only the per-department key, never the per-tag list stored without an id.
	 */
	public List<NoticeInfo> getHisDepartmentNoticeInfoList(String sharePrefTag, int departmentId){
		List<NoticeInfo> noticeInfoList = new ArrayList<NoticeInfo>();
		String strJson = this.prefs.getString(sharePrefTag + "settingdata-history-department-" + departmentId + "-noticeinfo-list", null);
		if (strJson == null) {
			return noticeInfoList;
		}

		Gson gson = new Gson();
		noticeInfoList = gson.fromJson(strJson, new TypeToken<List<NoticeInfo>>() { }.getType());
		if (noticeInfoList == null) {
			noticeInfoList = new ArrayList<NoticeInfo>();
		}
		
		return noticeInfoList;
	}
	
	/**
	 * Follows the same per-user pattern as the notice list: the tag, then "settingdata-history-",
	 * then the user id, then a fixed suffix.
	 */
	public void setHisUserInjoyScheduleInfoList(String sharePrefTag, List<ScheduleInfo> scheduleInfoList, int userId){
		if (scheduleInfoList != null && scheduleInfoList.size() > 0) {
			Gson gson = new Gson();
			String strJson = gson.toJson(scheduleInfoList);
			this.editor.putString(sharePrefTag + "settingdata-history-" + userId + "-injoy-scheduleinfo-list", strJson).commit();
		}
	}
	
	public List<ScheduleInfo> getHisUserInjoyScheduleInfoList(String sharePrefTag, int userId){
		List<ScheduleInfo> scheduleInfoList = new ArrayList<ScheduleInfo>();
		String strJson = this.prefs.getString(sharePrefTag + "settingdata-history-" + userId + "-injoy-scheduleinfo-list", null);
		if (strJson == null) {
			return scheduleInfoList;
		}

		Gson gson = new Gson();
		scheduleInfoList = gson.fromJson(strJson, new TypeToken<List<ScheduleInfo>>() { }.getType());
		if (scheduleInfoList == null) {
			scheduleInfoList = new ArrayList<ScheduleInfo>();
		}
		
		return scheduleInfoList;
	}
	
	/**
	 * Keyed by tag and department id, which is a different key from the per-tag send list that has
	 * no id.
	 */
	public void setHisDepartmentSendScheduleInfoList(String sharePrefTag, List<ScheduleInfo> scheduleInfoList, int departmentId){
		if (scheduleInfoList != null && scheduleInfoList.size() > 0) {
			Gson gson = new Gson();
			String strJson = gson.toJson(scheduleInfoList);
			this.editor.putString(sharePrefTag + "settingdata-history-department-" + departmentId + "-send-scheduleinfo-list", strJson).commit();
		}
	}
	
	public List<ScheduleInfo> getHisDepartmentSendScheduleInfoList(String sharePrefTag, int departmentId){
		List<ScheduleInfo> scheduleInfoList = new ArrayList<ScheduleInfo>();
		String strJson = this.prefs.getString(sharePrefTag + "settingdata-history-department-" + departmentId + "-send-scheduleinfo-list", null);
		if (strJson == null) {
			return scheduleInfoList;
		}

		Gson gson = new Gson();
		scheduleInfoList = gson.fromJson(strJson, new TypeToken<List<ScheduleInfo>>() { }.getType());
		if (scheduleInfoList == null) {
			scheduleInfoList = new ArrayList<ScheduleInfo>();
		}
		
		return scheduleInfoList;
	}
	
	/**
	 * Per-user lead list, separate from the per-tag lead list that clearScheduleInfoList removes.
	 */
	public void setHisUserLeadScheduleInfoList(String sharePrefTag, List<ScheduleInfo> scheduleInfoList, int userId){
		if (scheduleInfoList != null && scheduleInfoList.size() > 0) {
			Gson gson = new Gson();
			String strJson = gson.toJson(scheduleInfoList);
			this.editor.putString(sharePrefTag + "settingdata-history-" + userId + "-lead-scheduleinfo-list", strJson).commit();
		}
	}
	
	public List<ScheduleInfo> getHisUserLeadScheduleInfoList(String sharePrefTag, int userId){
		List<ScheduleInfo> scheduleInfoList = new ArrayList<ScheduleInfo>();
		String strJson = this.prefs.getString(sharePrefTag + "settingdata-history-" + userId + "-lead-scheduleinfo-list", null);
		if (strJson == null) {
			return scheduleInfoList;
		}

		Gson gson = new Gson();
		scheduleInfoList = gson.fromJson(strJson, new TypeToken<List<ScheduleInfo>>() { }.getType());
		if (scheduleInfoList == null) {
			scheduleInfoList = new ArrayList<ScheduleInfo>();
		}
		
		return scheduleInfoList;
	}
	
	/**
	 * Per-user abnormal list; null or empty input leaves any saved list unchanged.
	 */
	public void setHisUserAbnormalScheduleInfoList(String sharePrefTag, List<ScheduleInfo> scheduleInfoList, int userId){
		if (scheduleInfoList != null && scheduleInfoList.size() > 0) {
			Gson gson = new Gson();
			String strJson = gson.toJson(scheduleInfoList);
			this.editor.putString(sharePrefTag + "settingdata-history-" + userId + "-abnormal-scheduleinfo-list", strJson).commit();
		}
	}
	
	public List<ScheduleInfo> getHisUserAbnormalScheduleInfoList(String sharePrefTag, int userId){
		List<ScheduleInfo> scheduleInfoList = new ArrayList<ScheduleInfo>();
		String strJson = this.prefs.getString(sharePrefTag + "settingdata-history-" + userId + "-abnormal-scheduleinfo-list", null);
		if (strJson == null) {
			return scheduleInfoList;
		}

		Gson gson = new Gson();
		scheduleInfoList = gson.fromJson(strJson, new TypeToken<List<ScheduleInfo>>() { }.getType());
		if (scheduleInfoList == null) {
			scheduleInfoList = new ArrayList<ScheduleInfo>();
		}
		
		return scheduleInfoList;
	}
	
	/**
	 * The suffix contains a double dash, "settingdata--modelinfo-list", and getModelInfoList must
	 * match it exactly.
	 */
	public void setModelInfoList(String sharePrefTag, List<ModelInfo> modelInfoList){
		if (modelInfoList != null && modelInfoList.size() > 0) {
			Gson gson = new Gson();
			String strJson = gson.toJson(modelInfoList);
			this.editor.putString(sharePrefTag + "settingdata--modelinfo-list", strJson).commit();
		}
	}
	
	public List<ModelInfo> getModelInfoList(String sharePrefTag){
		List<ModelInfo> modelInfoList = new ArrayList<ModelInfo>();
		
		String strJson = this.prefs.getString(sharePrefTag + "settingdata--modelinfo-list", null);
		if (strJson == null) {
			return modelInfoList;
		}

		Gson gson = new Gson();
		modelInfoList = gson.fromJson(strJson, new TypeToken<List<ModelInfo>>() { }.getType());
		if (modelInfoList == null) {
			modelInfoList = new ArrayList<ModelInfo>();
		}
		
		return modelInfoList;
	}
	
	/**
	 * There is no null check here: Gson writes a null record as the text "null", and the getter
	 * parses that back to null.
	 */
	public void setTempNoticeInfoData(String sharePrefTag, NoticeInfo noticeInfo){
		Gson gson = new Gson();
		String strJson = gson.toJson(noticeInfo);
		this.editor.putString(sharePrefTag + "settingdata-temp-noticeinfo", strJson).commit();
	}
	
	/**
	 * Returns null, not a default object, when the key is missing or holds empty text.
	 */
	public NoticeInfo getTempNoticeInfoData(String sharePrefTag){
		NoticeInfo noticeInfo = null;
		new NoticeInfo();
		String strJson = this.prefs.getString(sharePrefTag + "settingdata-temp-noticeinfo", null);
		if (strJson == null || "".equals(strJson)) {
			return noticeInfo;
		}
		
		Gson gson = new Gson();
		// There is no null fallback here, so stored text "null" also comes back as null.
		noticeInfo = gson.fromJson(strJson, new TypeToken<NoticeInfo>() { }.getType());
		
		return noticeInfo;
	}
	
	/**
	 * Removing the key makes getTempNoticeInfoData return null afterwards.
	 */
	public void clearTempNoticeInfoData(String sharePrefTag){
		this.editor.putString(sharePrefTag + "settingdata-temp-noticeinfo",null).commit();
	}
	
	/**
	 * Has the same shape as the temp notice pair: no null check on write, and a null result on
	 * read when nothing usable is stored.
	 */
	public void setTempDailyInfoData(String sharePrefTag, DailyInfo dailyInfo){
		Gson gson = new Gson();
		String strJson = gson.toJson(dailyInfo);
		this.editor.putString(sharePrefTag + "settingdata-temp-dailyinfo", strJson).commit();
	}
	
	/**
	 * Returns null when the key is missing or empty, and also when the stored text is "null".
	 */
	public DailyInfo getTempDailyInfoData(String sharePrefTag){
		DailyInfo dailyInfo = null;
		new DailyInfo();
		String strJson = this.prefs.getString(sharePrefTag + "settingdata-temp-dailyinfo", null);
		if (strJson == null || "".equals(strJson)) {
			return dailyInfo;
		}
		
		Gson gson = new Gson();
		dailyInfo = gson.fromJson(strJson, new TypeToken<DailyInfo>() { }.getType());
		
		return dailyInfo;
	}
	
	public void clearTempDailyInfoData(String sharePrefTag){
		this.editor.putString(sharePrefTag + "settingdata-temp-dailyinfo",null).commit();
	}
	
	/**
	 * Removes the temp event key; as with the other clear methods, a null value deletes the entry.
	 */
	public void clearTempEventInfoData(String sharePrefTag){
		this.editor.putString(sharePrefTag + "settingdata-temp-eventinfo",null).commit();
	}
	
	/**
	 * A null record is skipped, so the previous plan for this user stays stored. The user id sits
	 * between "settingdata-" and "-plan-saleinfo"; for example, tag "t" and user 7 give
	 * "tsettingdata-7-plan-saleinfo".
	 */
	public void setHisPlanSaleInfoData(String sharePrefTag, SaleInfo saleInfo, int userId){
		if (saleInfo != null) {
			Gson gson = new Gson();
			String strJson = gson.toJson(saleInfo);
			this.editor.putString(sharePrefTag + "settingdata-" + userId +"-plan-saleinfo", strJson).commit();
		}
	}
	
	/**
	 * Returns null when no plan is stored for this tag and user.
	 */
	public SaleInfo getHisPlanSaleInfoData(String sharePrefTag, int userId){
		SaleInfo saleInfo = null;
		new SaleInfo();
		String strJson = this.prefs.getString(sharePrefTag + "settingdata-" + userId + "-plan-saleinfo", null);
		if (strJson == null || "".equals(strJson)) {
			return saleInfo;
		}
		
		Gson gson = new Gson();
		saleInfo = gson.fromJson(strJson, new TypeToken<SaleInfo>() { }.getType());
		
		return saleInfo;
	}
	
	/**
	 * Stored as a long with no unit conversion, so the getter returns exactly what was set. It
	 * defaults to 0 when unset.
	 */
	public void setNotifyNewestNoticeTime(String sharePrefTag, long noticeTime){
		this.editor.putLong(sharePrefTag + "settingdata-notify-newest-notice-time", noticeTime).commit();
	}
	
	public long getNotifyNewestNoticeTime(String sharePrefTag){
		long message = this.prefs.getLong(sharePrefTag + "settingdata-notify-newest-notice-time", 0);
		return message;
	}
	
	public void setNotifyNewestNoticeCommentTime(String sharePrefTag, long noticeTime){
		this.editor.putLong(sharePrefTag + "settingdata-notify-newest-notice-comment-time", noticeTime).commit();
	}
	
	public long getNotifyNewestNoticeCommentTime(String sharePrefTag){
		long message = this.prefs.getLong(sharePrefTag + "settingdata-notify-newest-notice-comment-time", 0);
		return message;
	}
	
	public void setNotifyNewestLeadScheduleTime(String sharePrefTag, long scheduleTime){
		// This key and the injoy and abnormal keys below all start with
		// "settingdata-notify-newest-notice-" even though they store schedule times. Changing the
		// literal would leave already-saved values under the old key.
		this.editor.putLong(sharePrefTag + "settingdata-notify-newest-notice-lead-schedule-time", scheduleTime).commit();
	}
	
	public long getNotifyNewestLeadScheduleTime(String sharePrefTag){
		long message = this.prefs.getLong(sharePrefTag + "settingdata-notify-newest-notice-lead-schedule-time", 0);
		return message;
	}
	
	
	public void setNotifyNewestInjoyScheduleTime(String sharePrefTag, long scheduleTime){
		this.editor.putLong(sharePrefTag + "settingdata-notify-newest-notice-injoy-schedule-time", scheduleTime).commit();
	}
	
	public long getNotifyNewestInjoyScheduleTime(String sharePrefTag){
		long message = this.prefs.getLong(sharePrefTag + "settingdata-notify-newest-notice-injoy-schedule-time", 0);
		return message;
	}
	
	public void setNotifyNewestAbnormalScheduleTime(String sharePrefTag, long scheduleTime){
		this.editor.putLong(sharePrefTag + "settingdata-notify-newest-notice-abnormal-schedule-time", scheduleTime).commit();
	}
	
	public long getNotifyNewestAbnormalScheduleTime(String sharePrefTag){
		long message = this.prefs.getLong(sharePrefTag + "settingdata-notify-newest-notice-abnormal-schedule-time", 0);
		return message;
	}
	
	/**
	 * The unread counters use fixed keys with no tag, so they are shared across all tags. Each
	 * defaults to 0 and is stored as given, with no clamp on negative values.
	 */
	public void setUnReadNoticeCount(int noticeCount){
		this.editor.putInt("settingdata-unread-notice-count", noticeCount).commit();
	}
	
	public int getUnReadNoticeCount(){
		return this.prefs.getInt("settingdata-unread-notice-count", 0);
	}
	
	public void setUnReadScheduleCount(int scheduleCount){
		this.editor.putInt("settingdata-unread-schedule-count", scheduleCount).commit();
	}
	
	public int getUnReadScheduleCount(){
		return this.prefs.getInt("settingdata-unread-schedule-count", 0);
	}
	
	public void setUnReadDailyCount(int dailyCount){
		this.editor.putInt("settingdata-unread-daily-count", dailyCount).commit();
	}
	
	public int getUnReadDailyCount(){
		return this.prefs.getInt("settingdata-unread-daily-count", 0);
	}
	
	public void setUnReadBoardCount(int boardCount){
		this.editor.putInt("settingdata-unread-board-count", boardCount).commit();
	}
	
	/**
	 * Defaults to 0, like the other unread counters.
	 */
	public int getUnReadBoardCount(){
		return this.prefs.getInt("settingdata-unread-board-count", 0);
	}
}
