/*
 * Collects compile-time constants shared across the app: feature switches, default server and
 * web-service endpoints, origin codes, a message data key and integer ids that label message
 * kinds. Every field is a static final primitive or String literal, so other classes get the
 * values inlined at compile time, and editing one here requires recompiling the classes that use
 * it.
 */
package com.dalrara.execution.data;

public class AppConstants {
	
	/**
	 * Code guarded by a false constant like this one can be dropped by the compiler, so flipping
	 * the flag needs a full rebuild to take effect.
	 */
	public static final boolean DEBUG = false;
	
	public static final boolean isTianTong = false;

	public static final String DEFAULT_COMPANY_ID = "10000";
	public static final String DEFAULT_ACCESS_TOKEN = "ACCESS_TOKEN_PLACEHOLDER";
	
	/**
	 * Ports are kept as strings, so callers concatenate or parse them; DelayTime is a bare int
	 * whose unit is set by the code that reads it.
	 */
	public static final String DEFAULT_SERVER_IP = "www.server.example";
	public static final String DEFAULT_SERVER_PORT = "2002";
	public static final int DelayTime = 3;
	public static final String DEFAULT_VERSION_URL = "http://www.server.example/download/file/execution/android-versions.json";
	
	public static final String DEFAULT_HTTP_BASIC_IP	= "http://www.portal.example";
	public static final String DEFAULT_HTTP_BASIC_PORT	= "80";
	
	public static final boolean ACCESS_TYPE_OF_WEB = true;

	public static final String DEFAULT_WEBSERVICE_URL = "http://www.server.example:8080/appdb/services/AppDb";
	public static final String DEFAULT_JSPSERVICE_URL = "http://www.server.example:8080/SvrJson/HttpJsonSvr.jsp";
	public static final String DEFAULT_WEBSERVICE_NAME_SPACE = "http://db.server.example/";
	
	/**
	 * Two distinct codes, 0 and 1, mark whether a request comes from an activity or a service; a
	 * third origin would need a new value.
	 */
	public static final int INTENT_FROM_ACTIVITY = 0;
	public static final int INTENT_FROM_SERVICE  = 1;
	
	public static final String MSG_STR_Data = "STR_DATA";
	
	/**
	 * Message ids are grouped by hundreds per area (notices 200s, schedules 300s, events 400s,
	 * messages 500s, sales 600s, general 1200s, failure and timeout 1300s); all values here are
	 * distinct, and a new id must not reuse one or two kinds become indistinguishable.
	 */
	public static final int MSG_ID_NoticeData = 200;
	public static final int MSG_ID_DepartmentNoticeData = 201;
	public static final int MSG_ID_UpdateNoticeData = 202;
	public static final int MSG_ID_HiddenNoticeData = 203;
	public static final int MSG_ID_DeleteNoticeData = 204;
	public static final int MSG_ID_CommentNoticeData = 205;
	public static final int MSG_ID_QueryCommentData = 206;
	/**
	 * Agreement queries use 2001, outside the notice block, so a range check on 200 to 299 will
	 * not catch it.
	 */
	public static final int MSG_ID_QueryAgreementData = 2001;
	
	public static final int MSG_ID_ScheduleData = 300;
	public static final int MSG_ID_UpdateScheduleData = 301;
	public static final int MSG_ID_QueryScheduleInfo = 302;
	public static final int MSG_ID_UpdateScheduleNode = 303;
	public static final int MSG_ID_UpdateScheduleInjoy = 304;
	public static final int MSG_ID_QueryScheduleNode = 305;
	public static final int MSG_ID_QueryScheduleComment = 306;
	public static final int MSG_ID_CommentScheduleData = 307;
	public static final int MSG_ID_QueryLeadScheduleData = 308;
	public static final int MSG_ID_QuerySendScheduleData = 309;
	public static final int MSG_ID_QueryInjoyScheduleData = 310;
	public static final int MSG_ID_QueryAbnormalScheduleData = 311;
	public static final int MSG_ID_UpdateNodesData = 312;
	public static final int MSG_ID_HiddenScheduleData = 313;
	public static final int MSG_ID_DeleteScheduleData = 314;

	public static final int MSG_ID_QueryEventData = 401;
	public static final int MSG_ID_UpdateEventDate = 400;
	public static final int MSG_ID_DeleteEventData = 402;
	public static final int MSG_ID_CommentEventData = 403;
	
	public static final int MSG_ID_QueryRelativeWorkerData = 502;
	public static final int MSG_ID_QueryMessageData  = 500;
	public static final int MSG_ID_UpdateMessageData = 501;
	
	public static final int MSG_ID_QuerySalesData = 600;
	public static final int MSG_ID_UpdateSalesPlanData = 601;
	public static final int MSG_ID_UpdateSalesFeatData = 602;
	
	public static final int MSG_ID_MSG = 1200;
	public static final int MSG_ID_CtrlEnable = 1201;
	public static final int MSG_ID_ChangePassword = 1202;
	
	public static final int MSG_ID_FAILURE = 1301;
	public static final int MSG_ID_TIMEOUT = 1302;
}
