/*
 * Static helpers that each send one request to a fixed REST service path on a single host and port
 * and return the reply as a CommResult. Every method builds the absolute address with
 * String.format, turns the caller's Map into a request body, and passes both to the inherited
 * HttpCommunication.httpPost, casting what it returns to CommResult. Two body shapes occur: most
 * methods forward the caller's map unchanged, while some create and update methods lift identifier
 * keys to the top level, nest the remaining entries under "data", and remove those keys from the
 * caller's map. Any exception from the post is printed and swallowed, so the caller gets the
 * CommResult built before the call. The methods share no state and may be called in any order.
 */
package com.dalrara.execution.aidl;

import android.util.Log;

import com.google.gson.Gson;
import com.dalrara.execution.data.CommResult;
import com.dalrara.execution.data.SettingData;
import com.dalrara.execution.util.HttpCommunication;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Extends HttpCommunication, yet every request uses its static httpPost or httpGet; only testGet
 * is an instance method, so it alone needs an object of this class.
 */
public class CommRequestHandler extends HttpCommunication {
	/**
	 * Log tag for the Log.e calls in updateNotice and createSchedule.
	 */
	private static String TAG = "CommRequestHandler";
	SettingData settingData = null;
	
	public static CommResult login(Map param) {
		// Default result, returned unchanged whenever httpPost throws, because the assignment
		// inside the try is then skipped.
		CommResult result = new CommResult();
		String url = "/tomoeem/rest/Service/login";
		String strURLPath = String.format("%s:%s%s", "http://www.server.example", "80", url);
		HashMap<String, Object> _param = new HashMap<String, Object>();
		// The new HashMap is discarded at once: the cast makes _param the caller's own object, so
		// the body is not a copy. The caller's map must really be a HashMap, or a
		// ClassCastException is thrown here, outside the try.
		_param = (HashMap<String, Object>) param;
		try {
			// The cast to CommResult is inside the try, so a reply of another type is caught and
			// printed like a network failure.
			result = (CommResult) HttpCommunication.httpPost(strURLPath, _param);
		} catch (Exception e) {
			// Only the stack trace is printed; nothing in result records the failure.
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Same pass-through shape as login, posting the caller's map to getDeptTree.
	 */
	public static CommResult getDepartureList(Map param) {
		CommResult result = new CommResult();
		String url = "/tomoeem/rest/Service/getDeptTree";
		String strURLPath = String.format("%s:%s%s", "http://www.server.example", "80", url);
		HashMap<String, Object> _param = new HashMap<String, Object>();
		_param = (HashMap<String, Object>) param;
		try {
			result = (CommResult) HttpCommunication.httpPost(strURLPath, _param);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Pass-through to getCompUserList; any keys the service needs must already be in the caller's
	 * map.
	 */
	public static CommResult getUserInfoList(Map param) {
		CommResult result = new CommResult();
		String url = "/tomoeem/rest/Service/getCompUserList";
		String strURLPath = String.format("%s:%s%s", "http://www.server.example", "80", url);
		HashMap<String, Object> _param = new HashMap<String, Object>();
		_param = (HashMap<String, Object>) param;
		try {
			result = (CommResult) HttpCommunication.httpPost(strURLPath, _param);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Pass-through to getUserInfo; the caller's HashMap is sent as it stands.
	 */
	public static CommResult getUserInfo(Map param) {
		CommResult result = new CommResult();
		String url = "/tomoeem/rest/Service/getUserInfo";
		String strURLPath = String.format("%s:%s%s", "http://www.server.example", "80", url);
		HashMap<String, Object> _param = new HashMap<String, Object>();
		_param = (HashMap<String, Object>) param;
		try {
			result = (CommResult) HttpCommunication.httpPost(strURLPath, _param);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Nested shape: the body becomes userId plus data holding every other entry. With param
	 * {userId=7, name=A} the service receives userId 7 and data {name=A}.
	 */
	public static CommResult updateUserInfo(Map param) {
		CommResult result = new CommResult();
		String url = "/tomoeem/rest/Service/editUser";
		String strURLPath = String.format("%s:%s%s", "http://www.server.example", "80", url);
		HashMap<String, Object> _param = new HashMap<String, Object>();
		// An absent userId gives null from get, so the body carries a null userId instead of
		// failing.
		_param.put("userId", param.get("userId"));
		// The key is removed from the caller's own map, so after the call the caller no longer
		// holds userId and must put it back to reuse the map.
		param.remove("userId");
		// data refers to the same map object, not a copy, so the caller must not change it until
		// httpPost returns.
		_param.put("data", param);
		try {
			result = (CommResult) HttpCommunication.httpPost(strURLPath, _param);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	/**
	 * Same nested userId shape as updateUserInfo, posted to publishNotice.
	 */
	public static CommResult updateNotice(Map param) {
		CommResult result = new CommResult();
		String url = "/tomoeem/rest/Service/publishNotice";
		String strURLPath = String.format("%s:%s%s", "http://www.server.example", "80", url);
		HashMap<String, Object> _param = new HashMap<String, Object>();
		_param.put("userId", param.get("userId"));
		param.remove("userId");
		_param.put("data", param);
		// Serialises the assembled body with Gson and writes it at error level before sending, so
		// the log shows userId at the top and the rest nested under data.
		Log.e(TAG,"UpdateNotice"+new Gson().toJson(_param).toString());
		try {
			result = (CommResult) HttpCommunication.httpPost(strURLPath, _param);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	/**
	 * Pass-through to deleteSingleNotice; the identifying keys come entirely from the caller.
	 */
	public static CommResult deleteNotice(Map param) {
		CommResult result = new CommResult();
		String url = "/tomoeem/rest/Service/deleteSingleNotice";
		String strURLPath = String.format("%s:%s%s", "http://www.server.example", "80", url);
		HashMap<String, Object> _param = new HashMap<String, Object>();
		_param = (HashMap<String, Object>) param;
		try {
			result = (CommResult) HttpCommunication.httpPost(strURLPath, _param);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	/**
	 * Pass-through to getValidNoticeList.
	 */
	public static CommResult getNoticeTimeline(Map param) {
		CommResult result = new CommResult();
		String url = "/tomoeem/rest/Service/getValidNoticeList";
		String strURLPath = String.format("%s:%s%s", "http://www.server.example", "80", url);
		HashMap<String, Object> _param = new HashMap<String, Object>();
		_param = (HashMap<String, Object>) param;
		try {
			result = (CommResult) HttpCommunication.httpPost(strURLPath, _param);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	/**
	 * Pass-through to getUserHisNoticeList.
	 */
	public static CommResult getUserNoticeList(Map param) {
		CommResult result = new CommResult();
		String url = "/tomoeem/rest/Service/getUserHisNoticeList";
		String strURLPath = String.format("%s:%s%s", "http://www.server.example", "80", url);
		HashMap<String, Object> _param = new HashMap<String, Object>();
		_param = (HashMap<String, Object>) param;
		try {
			result = (CommResult) HttpCommunication.httpPost(strURLPath, _param);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	/**
	 * Pass-through to getSingleNotice.
	 */
	public static CommResult getDetailNotice(Map param) {
		CommResult result = new CommResult();
		String url = "/tomoeem/rest/Service/getSingleNotice";
		String strURLPath = String.format("%s:%s%s", "http://www.server.example", "80", url);
		HashMap<String, Object> _param = new HashMap<String, Object>();
		_param = (HashMap<String, Object>) param;
		try {
			result = (CommResult) HttpCommunication.httpPost(strURLPath, _param);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	/**
	 * Lifts two keys to the top level. For example {userId=1, noticeId=9, content=x} is sent as
	 * userId 1, noticeId 9 and data {content=x}.
	 */
	public static CommResult updateNoticeComment(Map param) {
		CommResult result = new CommResult();
		String url = "/tomoeem/rest/Service/leaveMsgForNotice";
		String strURLPath = String.format("%s:%s%s", "http://www.server.example", "80", url);
		HashMap<String, Object> _param = new HashMap<String, Object>();
		_param.put("userId", param.get("userId"));
		_param.put("noticeId", param.get("noticeId"));
		// Both removals come after both reads, so the lifted values are already held in _param
		// when the caller's map loses them.
		param.remove("userId");
		param.remove("noticeId");
		_param.put("data", param);
		try {
			result = (CommResult) HttpCommunication.httpPost(strURLPath, _param);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	/**
	 * Pass-through to deleteSingleNoticeLm.
	 */
	public static CommResult deleteNoticeComment(Map param) {
		CommResult result = new CommResult();
		String url = "/tomoeem/rest/Service/deleteSingleNoticeLm";
		String strURLPath = String.format("%s:%s%s", "http://www.server.example", "80", url);
		HashMap<String, Object> _param = new HashMap<String, Object>();
		_param = (HashMap<String, Object>) param;
		try {
			result = (CommResult) HttpCommunication.httpPost(strURLPath, _param);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	/**
	 * Pass-through to getNoticeLmList.
	 */
	public static CommResult getNoticeCommentList(Map param) {
		CommResult result = new CommResult();
		String url = "/tomoeem/rest/Service/getNoticeLmList";
		String strURLPath = String.format("%s:%s%s", "http://www.server.example", "80", url);
		HashMap<String, Object> _param = new HashMap<String, Object>();
		_param = (HashMap<String, Object>) param;
		try {
			result = (CommResult) HttpCommunication.httpPost(strURLPath, _param);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	/**
	 * Same nested userId shape as updateUserInfo, posted to addPersonalAffair; the caller's map
	 * loses userId.
	 */
	public static CommResult createDaily(Map param) {
		CommResult result = new CommResult();
		String url = "/tomoeem/rest/Service/addPersonalAffair";
		String strURLPath = String.format("%s:%s%s", "http://www.server.example", "80", url);
		HashMap<String, Object> _param = new HashMap<String, Object>();
		_param.put("userId", param.get("userId"));
		param.remove("userId");
		_param.put("data", param);
		try {
			result = (CommResult) HttpCommunication.httpPost(strURLPath, _param);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	/**
	 * Nested shape keyed by affairId instead of userId.
	 */
	public static CommResult updateDaily(Map param) {
		CommResult result = new CommResult();
		String url = "/tomoeem/rest/Service/editPersonalAffair";
		String strURLPath = String.format("%s:%s%s", "http://www.server.example", "80", url);
		HashMap<String, Object> _param = new HashMap<String, Object>();
		// affairId is read with toString before the try, so it must be present: a missing key
		// throws NullPointerException to the caller instead of being caught. A numeric id such as
		// 42 is sent as the string "42".
		_param.put("affairId", param.get("affairId").toString());
		param.remove("affairId");
		_param.put("data", param);
		try {
			result = (CommResult) HttpCommunication.httpPost(strURLPath, _param);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	/**
	 * Pass-through to deletePersonalAffair.
	 */
	public static CommResult deleteDaily(Map param) {
		CommResult result = new CommResult();
		String url = "/tomoeem/rest/Service/deletePersonalAffair";
		String strURLPath = String.format("%s:%s%s", "http://www.server.example", "80", url);
		HashMap<String, Object> _param = new HashMap<String, Object>();
		_param = (HashMap<String, Object>) param;
		try {
			result = (CommResult) HttpCommunication.httpPost(strURLPath, _param);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	/**
	 * Pass-through to getPersonalAffairListOfDay; any day selection must be supplied by the
	 * caller.
	 */
	public static CommResult getUserDailyList(Map param) {
		CommResult result = new CommResult();
		String url = "/tomoeem/rest/Service/getPersonalAffairListOfDay";
		String strURLPath = String.format("%s:%s%s", "http://www.server.example", "80", url);
		HashMap<String, Object> _param = new HashMap<String, Object>();
		_param = (HashMap<String, Object>) param;
		try {
			result = (CommResult) HttpCommunication.httpPost(strURLPath, _param);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	/**
	 * Nested shape with two lifted ids; the entries left in the caller's map become data.
	 */
	public static CommResult updateBoards(Map param) {
		CommResult result = new CommResult();
		String url = "/tomoeem/rest/Service/leaveMsg";
		String strURLPath = String.format("%s:%s%s", "http://www.server.example", "80", url);
		HashMap<String, Object> _param = new HashMap<String, Object>();
		// Both ids are converted with toString before the try, so both must be present, or a
		// NullPointerException reaches the caller; numeric ids are sent as strings.
		_param.put("fromUserId", param.get("fromUserId").toString());
		_param.put("toUserId", param.get("toUserId").toString());
		param.remove("fromUserId");
		param.remove("toUserId");
		_param.put("data", param);
		try {
			result = (CommResult) HttpCommunication.httpPost(strURLPath, _param);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	/**
	 * Pass-through to deleteLeaveMsg.
	 */
	public static CommResult deleteBoards(Map param) {
		CommResult result = new CommResult();
		String url = "/tomoeem/rest/Service/deleteLeaveMsg";
		String strURLPath = String.format("%s:%s%s", "http://www.server.example", "80", url);
		HashMap<String, Object> _param = new HashMap<String, Object>();
		_param = (HashMap<String, Object>) param;
		try {
			result = (CommResult) HttpCommunication.httpPost(strURLPath, _param);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	/**
	 * Pass-through to getLeaveMsgList.
	 */
	public static CommResult getBoardsList(Map param) {
		CommResult result = new CommResult();
		String url = "/tomoeem/rest/Service/getLeaveMsgList";
		String strURLPath = String.format("%s:%s%s", "http://www.server.example", "80", url);
		HashMap<String, Object> _param = new HashMap<String, Object>();
		_param = (HashMap<String, Object>) param;
		try {
			result = (CommResult) HttpCommunication.httpPost(strURLPath, _param);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	/**
	 * Pass-through to getSentLeaveMsgList.
	 */
	public static CommResult getBoardsSendList(Map param) {
		CommResult result = new CommResult();
		String url = "/tomoeem/rest/Service/getSentLeaveMsgList";
		String strURLPath = String.format("%s:%s%s", "http://www.server.example", "80", url);
		HashMap<String, Object> _param = new HashMap<String, Object>();
		_param = (HashMap<String, Object>) param;
		try {
			result = (CommResult) HttpCommunication.httpPost(strURLPath, _param);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Nested shape with three lifted keys: compId, createrId and principalId. They are copied
	 * without toString, so an absent key is sent as null rather than throwing.
	 */
	public static CommResult createSchedule(Map param) {
		CommResult result = new CommResult();
		String url = "/tomoeem/rest/Service/createMilestone";
		String strURLPath = String.format("%s:%s%s", "http://www.server.example", "80", url);
		HashMap<String, Object> _param = new HashMap<String, Object>();
		_param.put("compId", param.get("compId"));
		_param.put("createrId", param.get("createrId"));
		_param.put("principalId", param.get("principalId"));
		// All three removals run after all three reads, so nothing is lost before it is copied;
		// the caller's map keeps only the entries that become data.
		param.remove("compId");
		param.remove("createrId");
		param.remove("principalId");
		_param.put("data", param);
		// Logs the full nested body as JSON at error level before the post.
		Log.e(TAG, new Gson().toJson(_param).toString());
		try {
			result = (CommResult) HttpCommunication.httpPost(strURLPath, _param);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	/**
	 * Pass-through to addMilestoneNode.
	 */
	public static CommResult addScheduleNode(Map param) {
		CommResult result = new CommResult();
		String url = "/tomoeem/rest/Service/addMilestoneNode";
		String strURLPath = String.format("%s:%s%s", "http://www.server.example", "80", url);
		HashMap<String, Object> _param = new HashMap<String, Object>();
		_param = (HashMap<String, Object>) param;
		try {
			result = (CommResult) HttpCommunication.httpPost(strURLPath, _param);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	/**
	 * Pass-through to editMilestoneNode; unlike updateDaily, no id is lifted out, so the caller
	 * supplies the final body shape.
	 */
	public static CommResult updateScheduleNode(Map param) {
		CommResult result = new CommResult();
		String url = "/tomoeem/rest/Service/editMilestoneNode";
		String strURLPath = String.format("%s:%s%s", "http://www.server.example", "80", url);
		HashMap<String, Object> _param = new HashMap<String, Object>();
		_param = (HashMap<String, Object>) param;
		try {
			result = (CommResult) HttpCommunication.httpPost(strURLPath, _param);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	/**
	 * Pass-through to deleteMilestoneNode.
	 */
	public static CommResult deleteScheduleNode(Map param) {
		CommResult result = new CommResult();
		String url = "/tomoeem/rest/Service/deleteMilestoneNode";
		String strURLPath = String.format("%s:%s%s", "http://www.server.example", "80", url);
		HashMap<String, Object> _param = new HashMap<String, Object>();
		_param = (HashMap<String, Object>) param;
		try {
			result = (CommResult) HttpCommunication.httpPost(strURLPath, _param);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	/**
	 * Pass-through to getNodeListOfMilestone.
	 */
	public static CommResult getScheduleNodeList(Map param) {
		CommResult result = new CommResult();
		String url = "/tomoeem/rest/Service/getNodeListOfMilestone";
		String strURLPath = String.format("%s:%s%s", "http://www.server.example", "80", url);
		HashMap<String, Object> _param = new HashMap<String, Object>();
		_param = (HashMap<String, Object>) param;
		try {
			result = (CommResult) HttpCommunication.httpPost(strURLPath, _param);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	/**
	 * Pass-through to leaveMsgForMilestoneNode; unlike updateNoticeComment, no keys are lifted or
	 * nested here.
	 */
	public static CommResult updateNodeComment(Map param) {
		CommResult result = new CommResult();
		String url = "/tomoeem/rest/Service/leaveMsgForMilestoneNode";
		String strURLPath = String.format("%s:%s%s", "http://www.server.example", "80", url);
		HashMap<String, Object> _param = new HashMap<String, Object>();
		_param = (HashMap<String, Object>) param;
		try {
			result = (CommResult) HttpCommunication.httpPost(strURLPath, _param);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	/**
	 * Pass-through to deleteLeaveMsgForMilestoneNode.
	 */
	public static CommResult deleteNodeComment(Map param) {
		CommResult result = new CommResult();
		String url = "/tomoeem/rest/Service/deleteLeaveMsgForMilestoneNode";
		String strURLPath = String.format("%s:%s%s", "http://www.server.example", "80", url);
		HashMap<String, Object> _param = new HashMap<String, Object>();
		_param = (HashMap<String, Object>) param;
		try {
			result = (CommResult) HttpCommunication.httpPost(strURLPath, _param);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	/**
	 * Pass-through to getLeaveMsgListForMilestoneNode.
	 */
	public static CommResult getNodeCommentList(Map param) {
		CommResult result = new CommResult();
		String url = "/tomoeem/rest/Service/getLeaveMsgListForMilestoneNode";
		String strURLPath = String.format("%s:%s%s", "http://www.server.example", "80", url);
		HashMap<String, Object> _param = new HashMap<String, Object>();
		_param = (HashMap<String, Object>) param;
		try {
			result = (CommResult) HttpCommunication.httpPost(strURLPath, _param);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	/**
	 * Pass-through to addBatchMilestoneNode; the caller's map carries the whole batch as given.
	 */
	public static CommResult addScheduleNodeBatch(Map param) {
		CommResult result = new CommResult();
		String url = "/tomoeem/rest/Service/addBatchMilestoneNode";
		String strURLPath = String.format("%s:%s%s", "http://www.server.example", "80", url);
		HashMap<String, Object> _param = new HashMap<String, Object>();
		_param = (HashMap<String, Object>) param;
		try {
			result = (CommResult) HttpCommunication.httpPost(strURLPath, _param);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	/**
	 * Pass-through to addBatchParticipantForMilestone.
	 */
	public static CommResult addScheduleInjoyerBatch(Map param) {
		CommResult result = new CommResult();
		String url = "/tomoeem/rest/Service/addBatchParticipantForMilestone";
		String strURLPath = String.format("%s:%s%s", "http://www.server.example", "80", url);
		HashMap<String, Object> _param = new HashMap<String, Object>();
		_param = (HashMap<String, Object>) param;
		try {
			result = (CommResult) HttpCommunication.httpPost(strURLPath, _param);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	/**
	 * Pass-through to getMilestoneListOfParticipant.
	 */
	public static CommResult getScheduleInjoyList(Map param) {
		CommResult result = new CommResult();
		String url = "/tomoeem/rest/Service/getMilestoneListOfParticipant";
		String strURLPath = String.format("%s:%s%s", "http://www.server.example", "80", url);
		HashMap<String, Object> _param = new HashMap<String, Object>();
		_param = (HashMap<String, Object>) param;
		try {
			result = (CommResult) HttpCommunication.httpPost(strURLPath, _param);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	/**
	 * Pass-through to getMilestoneListOfPrincipal.
	 */
	public static CommResult getScheduleLeadList(Map param) {
		CommResult result = new CommResult();
		String url = "/tomoeem/rest/Service/getMilestoneListOfPrincipal";
		String strURLPath = String.format("%s:%s%s", "http://www.server.example", "80", url);
		HashMap<String, Object> _param = new HashMap<String, Object>();
		_param = (HashMap<String, Object>) param;
		try {
			result = (CommResult) HttpCommunication.httpPost(strURLPath, _param);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	/**
	 * Posts to the same getMilestoneListOfPrincipal path as getScheduleLeadList, so any difference
	 * between their results comes only from the parameters the caller supplies.
	 */
	public static CommResult getScheduleAbnormalList(Map param) {
		CommResult result = new CommResult();
		String url = "/tomoeem/rest/Service/getMilestoneListOfPrincipal";
		String strURLPath = String.format("%s:%s%s", "http://www.server.example", "80", url);
		HashMap<String, Object> _param = new HashMap<String, Object>();
		_param = (HashMap<String, Object>) param;
		try {
			result = (CommResult) HttpCommunication.httpPost(strURLPath, _param);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	/**
	 * Pass-through to leaveMsgForMilestone; the caller's map is sent unchanged, with no nesting
	 * under data.
	 */
	public static CommResult UpdateScheduleComment(Map param) {
		CommResult result = new CommResult();
		String url = "/tomoeem/rest/Service/leaveMsgForMilestone";
		String strURLPath = String.format("%s:%s%s", "http://www.server.example", "80", url);
		HashMap<String, Object> _param = new HashMap<String, Object>();
		_param = (HashMap<String, Object>) param;
		try {
			result = (CommResult) HttpCommunication.httpPost(strURLPath, _param);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	/**
	 * Pass-through to deleteMilestone.
	 */
	public static CommResult DeleteSchedule(Map param) {
		CommResult result = new CommResult();
		String url = "/tomoeem/rest/Service/deleteMilestone";
		String strURLPath = String.format("%s:%s%s", "http://www.server.example", "80", url);
		HashMap<String, Object> _param = new HashMap<String, Object>();
		_param = (HashMap<String, Object>) param;
		try {
			result = (CommResult) HttpCommunication.httpPost(strURLPath, _param);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	/**
	 * Pass-through to editMilestone; unlike createSchedule, nothing is lifted out of the caller's
	 * map.
	 */
	public static CommResult UpdateSchedule(Map param) {
		CommResult result = new CommResult();
		String url = "/tomoeem/rest/Service/editMilestone";
		String strURLPath = String.format("%s:%s%s", "http://www.server.example", "80", url);
		HashMap<String, Object> _param = new HashMap<String, Object>();
		_param = (HashMap<String, Object>) param;
		try {
			result = (CommResult) HttpCommunication.httpPost(strURLPath, _param);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	/**
	 * Pass-through to deleteLeaveMsgForMilestone.
	 */
	public static CommResult DeleteScheduleComment(Map param) {
		CommResult result = new CommResult();
		String url = "/tomoeem/rest/Service/deleteLeaveMsgForMilestone";
		String strURLPath = String.format("%s:%s%s", "http://www.server.example", "80", url);
		HashMap<String, Object> _param = new HashMap<String, Object>();
		_param = (HashMap<String, Object>) param;
		try {
			result = (CommResult) HttpCommunication.httpPost(strURLPath, _param);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	/**
	 * Pass-through to getLeaveMsgListForMilestone.
	 */
	public static CommResult GetScheduleCommentList(Map param) {
		CommResult result = new CommResult();
		String url = "/tomoeem/rest/Service/getLeaveMsgListForMilestone";
		String strURLPath = String.format("%s:%s%s", "http://www.server.example", "80", url);
		HashMap<String, Object> _param = new HashMap<String, Object>();
		_param = (HashMap<String, Object>) param;
		try {
			result = (CommResult) HttpCommunication.httpPost(strURLPath, _param);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	/**
	 * Pass-through to getParticipantListOfTmMilestone.
	 */
	public static CommResult GetInjoyerInfoList(Map param) {
		CommResult result = new CommResult();
		String url = "/tomoeem/rest/Service/getParticipantListOfTmMilestone";
		String strURLPath = String.format("%s:%s%s", "http://www.server.example", "80", url);
		HashMap<String, Object> _param = new HashMap<String, Object>();
		_param = (HashMap<String, Object>) param;
		try {
			result = (CommResult) HttpCommunication.httpPost(strURLPath, _param);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	/**
	 * Pass-through to getUserUnreadNewsList.
	 */
	public static CommResult GetUnReadMessage(Map param) {
		CommResult result = new CommResult();
		String url = "/tomoeem/rest/Service/getUserUnreadNewsList";
		String strURLPath = String.format("%s:%s%s", "http://www.server.example", "80", url);
		HashMap<String, Object> _param = new HashMap<String, Object>();
		_param = (HashMap<String, Object>) param;
		try {
			result = (CommResult) HttpCommunication.httpPost(strURLPath, _param);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	/**
	 * Instance method that issues a GET with no body; its query string p1=1&p2=2 is fixed in the
	 * path, so the formatted address ends in getTestStr?p1=1&p2=2.
	 */
	public CommResult testGet() {
		CommResult result = new CommResult();
		String url = "/tomoeem/rest/test/getTestStr?p1=1&p2=2";
		String strURLPath = String.format("%s:%s%s", "http://www.server.example", "80", url);
		try {
			// Only IOException is caught here, so a ClassCastException from the cast or any other
			// runtime exception reaches the caller, unlike the post helpers, which catch
			// Exception.
			result = (CommResult) HttpCommunication.httpGet(strURLPath);
		} catch (IOException e) {
			e.printStackTrace();
		}
		result.getResultCode();
		result.getResultData();
		// After an IOException this is still the freshly constructed CommResult.
		return result;
	}

}
