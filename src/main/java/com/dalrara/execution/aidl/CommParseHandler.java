/*
 * Turns server reply strings into the app's data objects: departments, users, notices, comments,
 * daily items, board messages, schedules, nodes, unread messages, agreements, sales plans and
 * version details. Two reply shapes are handled. One is an envelope object whose integer code must
 * be 2 (1 for the update acknowledgement), with the payload under data. The other is a bare JSON
 * array that is rejected when the text contains the markers [NO] or [YES]. Many parsers attach
 * people and departments by matching ids against the lists SettingData keeps under the current
 * account's shared-preference tag, so those cached lists and a current account should exist before
 * parsing. Errors while reading the JSON are caught and reported as null, -1 or false, and an
 * empty array usually also gives null, so callers must treat null as "nothing usable".
 */
package com.dalrara.execution.aidl;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.dalrara.execution.ExecutionApplication;
import com.dalrara.execution.data.AgreementInfo;
import com.dalrara.execution.data.BoardInfo;
import com.dalrara.execution.data.CommentInfo;
import com.dalrara.execution.data.CompanyInfo;
import com.dalrara.execution.data.DailyInfo;
import com.dalrara.execution.data.DepartmentInfo;
import com.dalrara.execution.data.NodeInfo;
import com.dalrara.execution.data.NoticeInfo;
import com.dalrara.execution.data.SaleInfo;
import com.dalrara.execution.data.ScheduleInfo;
import com.dalrara.execution.data.SettingData;
import com.dalrara.execution.data.UnReadMsgInfo;
import com.dalrara.execution.data.UserInfo;
import com.dalrara.execution.data.VersionInfo;
import com.dalrara.execution.util.ProcessAssistant;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static methods and keeps no state between calls. Each method builds its own
 * SettingData when it needs cached workers or departments, so calls can be made in any order. The
 * results depend on what that cache holds at the moment of the call.
 */
public class CommParseHandler
{

    private static String TAG = "CommParseHandler";

    /**
     * 解析部门列表信息，Json数组转List<DepartmentInfo>
     *
     * @param strJson
     *            部门列表信息Json数组
     * @return List<DepartmentInfo> 部门信息列表
     */
    public static List<DepartmentInfo> parseDepartmentInfoList(String strJson)
    {
        // Expects {"code":2,"data":{"parentId":[...]}}: the department array sits under
        // data.parentId, not directly under data. A null or empty string, a code other than 2, an
        // empty array and any read error all give null, so a caller cannot tell these cases apart.
        List<DepartmentInfo> departmentInfoList = null;
        if (strJson == null || "".equals(strJson))
        {
            return null;
        }
        try
        {
            JSONObject jObject = new JSONObject(strJson);
            // getInt throws when code is missing or not numeric. The exception is caught below, so
            // a reply without a code gives null just like a failed request.
            int code = jObject.getInt("code");
            if (code != 2)
            {
                return null;
            }
            // getJSONObject and getJSONArray throw instead of returning null when the key is
            // missing or has the wrong type, so a reply lacking data.parentId ends in the catch
            // block.
            JSONArray jArry = jObject.getJSONObject("data").getJSONArray("parentId");
            if (jArry.length() <= 0)
            {
                return null;
            }
            departmentInfoList = new ArrayList<DepartmentInfo>();
            JSONObject jsonObj = null;
            // Worked example: data.parentId =
            // [{"deptName":"Sales","priDeptId":4,"employeeNum":null}] yields one DepartmentInfo
            // named Sales with id 4 and count 0. employeeNum is present but JSON null, so the
            // isNull check keeps the default of 0.
            for (int i = 0; i < jArry.length(); i++)
            {
                jsonObj = jArry.getJSONObject(i);
                DepartmentInfo departmentInfo = new DepartmentInfo();
                // deptName and priDeptId are read without a presence check, so one record missing
                // either makes the whole list null rather than skipping that record.
                String name = jsonObj.getString("deptName");
                Integer id = jsonObj.getInt("priDeptId");
                Integer num = 0;
                // Both checks are needed: has() alone is true for a key holding JSON null, and
                // getInt on that value would throw and discard the whole list.
                if (jsonObj.has("employeeNum") && !jsonObj.isNull("employeeNum"))
                {
                    num = jsonObj.getInt("employeeNum");
                }
                departmentInfo.setDepartmentName(name);
                departmentInfo.setDepartmentId(id);
                departmentInfo.setDepartmentNum(num);
                // Inserting at index i is the same as appending, because the list holds exactly i
                // elements when record i is added.
                departmentInfoList.add(i, departmentInfo);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            // Resetting to null discards any departments already built, so a caller gets either
            // the full list or nothing.
            departmentInfoList = null;
        }
        return departmentInfoList;
    }

    
    /**
     * 解析用户信息，Json对象转UserInfo
     *
     * @param strJson
     *            用户信息Json对象
     * @return UserInfo 用户信息
     */
    public static UserInfo parseUserInfo(String strJson)
    {
        // Expects {"code":2,"data":{...}} with one user object under data. priUserId, sexCode and
        // the nested priDeptId and lawmanId objects are required. Every other field falls back to
        // a default when it is absent or JSON null.
        UserInfo userInfo = null;
        if (strJson == null || "".equals(strJson))
        {
            return null;
        }
        try
        {
            JSONObject jObject = new JSONObject(strJson);
            int code = jObject.getInt("code");
            if (code != 2)
            {
                return null;
            }
            // data must be a JSON object here, unlike the list parsers where data is an array. An
            // array under data throws and the method returns null.
            JSONObject jsonObj = jObject.getJSONObject("data");
            userInfo = new UserInfo();
            DepartmentInfo departmentInfo = new DepartmentInfo();
            CompanyInfo lawmanInfo = new CompanyInfo();
            // priUserId has no fallback, so a user record without an id cannot be parsed at all.
            int userId = jsonObj.getInt("priUserId");
            String screenName = "";
            // This has-and-not-null guard is the pattern for every optional field. Strings fall
            // back to "", and numbers fall back to the values set just above each guard.
            if (jsonObj.has("foreignName") && !jsonObj.isNull("foreignName"))
            {
                screenName = jsonObj.getString("foreignName");
            }
            String userName = "";
            if (jsonObj.has("userName") && !jsonObj.isNull("userName"))
            {
                userName = jsonObj.getString("userName");
            }
            String password = "";
            if (jsonObj.has("loginPwd") && !jsonObj.isNull("loginPwd"))
            {
                password = jsonObj.getString("loginPwd");
            }
            String post = "";
            if (jsonObj.has("jobPosition") && !jsonObj.isNull("jobPosition"))
            {
                post = jsonObj.getString("jobPosition");
            }
            // sexCode is read directly, so it is mandatory even though most neighbouring fields
            // are optional.
            int sex = jsonObj.getInt("sexCode");
            // workState and authCode default to 1, not 0. A reply lacking them therefore gives
            // state 1 and level 1.
            int workerState = 1;
            if (jsonObj.has("workState") && !jsonObj.isNull("workState"))
            {
                workerState = jsonObj.getInt("workState");
            }
            String telephone = "";
            if (jsonObj.has("phone") && !jsonObj.isNull("phone"))
            {
                telephone = jsonObj.getString("phone");
            }
            String email = "";
            if (jsonObj.has("email") && !jsonObj.isNull("email"))
            {
                email = jsonObj.getString("email");
            }
            int level = 1;
            if (jsonObj.has("authCode") && !jsonObj.isNull("authCode"))
            {
                level = jsonObj.getInt("authCode");
            }
            String description = "";
            if (jsonObj.has("remark") && !jsonObj.isNull("remark"))
            {
                description = jsonObj.getString("remark");
            }
            String head = "";
            if (jsonObj.has("head") && !jsonObj.isNull("head"))
            {
                head = jsonObj.getString("head");
            }
            // The following eight counters come from abbreviated server keys (ufAffairNum,
            // urLmNum, urNoticeNum, urNlmNum, viPmsNum, viAmsNum, viExsNum, urMslmNum). Each one
            // defaults to 0 when missing, so an older reply without counters shows nothing unread.
            int unDailyNum = 0;
            if (jsonObj.has("ufAffairNum") && !jsonObj.isNull("ufAffairNum"))
            {
                unDailyNum = jsonObj.getInt("ufAffairNum");
            }
            int unBoardNum = 0;
            if (jsonObj.has("urLmNum") && !jsonObj.isNull("urLmNum"))
            {
                unBoardNum = jsonObj.getInt("urLmNum");
            }
            int unNoticeNum = 0;
            if (jsonObj.has("urNoticeNum") && !jsonObj.isNull("urNoticeNum"))
            {
                unNoticeNum = jsonObj.getInt("urNoticeNum");
            }
            int unNoticeCommentNum = 0;
            if (jsonObj.has("urNlmNum") && !jsonObj.isNull("urNlmNum"))
            {
                unNoticeCommentNum = jsonObj.getInt("urNlmNum");
            }
            int unLeadScheduleNum = 0;
            if (jsonObj.has("viPmsNum") && !jsonObj.isNull("viPmsNum"))
            {
                unLeadScheduleNum = jsonObj.getInt("viPmsNum");
            }
            int unInjoyScheduleNum = 0;
            if (jsonObj.has("viAmsNum") && !jsonObj.isNull("viAmsNum"))
            {
                unInjoyScheduleNum = jsonObj.getInt("viAmsNum");
            }
            int unAbnormalNum = 0;
            if (jsonObj.has("viExsNum") && !jsonObj.isNull("viExsNum"))
            {
                unAbnormalNum = jsonObj.getInt("viExsNum");
            }
            int unScheduleCommentNum = 0;
            if (jsonObj.has("urMslmNum") && !jsonObj.isNull("urMslmNum"))
            {
                unScheduleCommentNum = jsonObj.getInt("urMslmNum");
            }
            userInfo.setUserId(userId);
            userInfo.setScreenName(screenName);
            userInfo.setUserName(userName);
            // replaceAll removes every occurrence of the four letters null anywhere in the text. A
            // value that is exactly "null" becomes "", and a value such as "nullable" becomes
            // "able".
            userInfo.setHead(head.replaceAll("null", ""));
            // The password goes into setPasswordMD here, whereas parseUserInfoList stores its
            // password through setPassword without stripping.
            userInfo.setPasswordMD(password.replaceAll("null", ""));
            userInfo.setPost(post.replaceAll("null", ""));
            userInfo.setEmail(email.replaceAll("null", ""));
            userInfo.setSex(sex);
            userInfo.setTelephone(telephone.replaceAll("null", ""));
            userInfo.setDescription(description.replaceAll("null", ""));
            userInfo.setWorkerLevel(level);
            userInfo.setWorkerState(workerState);
            userInfo.setUnDailyNum(unDailyNum);
            userInfo.setUnBoardNum(unBoardNum);
            userInfo.setUnNoticeNum(unNoticeNum);
            userInfo.setUnNoticeCommentNum(unNoticeCommentNum);
            userInfo.setUnLeadScheduleNum(unLeadScheduleNum);
            userInfo.setUnInjoyScheduleNum(unInjoyScheduleNum);
            userInfo.setUnAbnormalNum(unAbnormalNum);
            userInfo.setUnScheduleCommentNum(unScheduleCommentNum);
            // getJSONObject throws rather than returning null when priDeptId is missing or is not
            // an object. Such a user record ends in the catch block, and the method returns null
            // instead of a user without a department.
            JSONObject departmentObj = jsonObj.getJSONObject("priDeptId");
            if(departmentObj!=null)
            {
                // Inside the nested department, deptName and priDeptId are mandatory and
                // employeeNum defaults to 0, matching parseDepartmentInfoList.
                String name = departmentObj.getString("deptName");
                Integer id = departmentObj.getInt("priDeptId");
                Integer num = 0;
                if (departmentObj.has("employeeNum") && !departmentObj.isNull("employeeNum"))
                {
                    num = departmentObj.getInt("employeeNum");
                }
                departmentInfo.setDepartmentName(name);
                departmentInfo.setDepartmentId(id);
                departmentInfo.setDepartmentNum(num);
            }
            // lawmanId is another nested object. It has the same requirement: if it is absent or
            // not an object, the whole parse fails.
            JSONObject agreementObj = jsonObj.getJSONObject("lawmanId");
            if(agreementObj != null)
            {
                // The company name comes from the lawman object's deptName field, and it is the
                // only mandatory field of that object.
                String agreementName = agreementObj.getString("deptName");
                String agreementAddr = "";
                if (agreementObj.has("address") && !agreementObj.isNull("address"))
                {
                    agreementAddr = agreementObj.getString("address");
                }
                String agreementTel = "";
                if (agreementObj.has("tel") && !agreementObj.isNull("tel"))
                {
                    agreementTel = agreementObj.getString("tel");
                }
                // The company id defaults to 0 when priDeptId is missing inside the lawman object,
                // so an id of 0 means "not supplied" here.
                Integer agreementId = 0;
                if (agreementObj.has("priDeptId") && !agreementObj.isNull("priDeptId"))
                {
                    agreementId = agreementObj.getInt("priDeptId");
                }
                String agreementDesc = "";
                if (agreementObj.has("comment") && !agreementObj.isNull("comment"))
                {
                    agreementDesc = agreementObj.getString("comment");
                }
                lawmanInfo.setCompanyId(agreementId);
                lawmanInfo.setCompanyName(agreementName.replaceAll("null", ""));
                lawmanInfo.setCompanyAddress(agreementAddr.replaceAll("null", ""));
                lawmanInfo.setCompanyTel(agreementTel.replaceAll("null", ""));
                lawmanInfo.setCompanyDescription(agreementDesc.replaceAll("null",""));
                // The company is attached to the department, not to the user. Callers reach it
                // through userInfo.getDepartmentInfo().
                departmentInfo.setCompanyInfo(lawmanInfo);
            }
            // The department is attached last, after both nested objects were read successfully.
            // Any earlier exception skips this line.
            userInfo.setDepartmentInfo(departmentInfo);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            // Setting userInfo to null here means a half-filled user, for example one whose
            // counters were set before a nested object failed, is never returned.
            userInfo = null;
        }
        return userInfo;
    }

    /**
     * 解析用户列表信息，Json数组转List<UserInfo>
     *
     * @param strJson
     *            用户信息列表Json数组
     * @return List<UserInfo> 用户信息列表
     */
    public static List<UserInfo> parseUserInfoList(String strJson)
    {
        // Expects {"code":2,"data":[...]} with an array of user records directly under data. Each
        // record becomes a UserInfo, and its department is taken from the cached department list
        // rather than from the reply.
        List<UserInfo> workerInfoList = null;
        if (strJson == null || "".equals(strJson))
        {
            return null;
        }
        try
        {
            JSONObject jObject = new JSONObject(strJson);
            int code = jObject.getInt("code");
            if (code != 2)
            {
                return null;
            }
            JSONArray jArry = jObject.getJSONArray("data");
            if (jArry.length() <= 0)
            {
                return null;
            }
            workerInfoList = new ArrayList<UserInfo>();
            JSONObject jsonObj = null;
            for (int i = 0; i < jArry.length(); i++)
            {
                jsonObj = jArry.getJSONObject(i);
                DepartmentInfo departmentInfo = new DepartmentInfo();
                UserInfo workerInfo = new UserInfo();
                // priUserId and sexCode are mandatory for every record. A single bad record makes
                // the whole result null.
                int userId = jsonObj.getInt("priUserId");
                String screenName = "";
                if (jsonObj.has("foreignName") && !jsonObj.isNull("foreignName"))
                {
                    screenName = jsonObj.getString("foreignName");
                }

                // loginName is read only by this list parser; parseUserInfo does not set it.
                String loginName = "";
                if (jsonObj.has("loginName") && !jsonObj.isNull("loginName"))
                {
                    loginName = jsonObj.getString("loginName");
                }
                String userName = "";
                if (jsonObj.has("userName") && !jsonObj.isNull("userName"))
                {
                    userName = jsonObj.getString("userName");
                }
                String password = "";
                if (jsonObj.has("loginPwd") && !jsonObj.isNull("loginPwd"))
                {
                    password = jsonObj.getString("loginPwd");
                }
                String post = "";
                if (jsonObj.has("jobPosition") && !jsonObj.isNull("jobPosition"))
                {
                    post = jsonObj.getString("jobPosition");
                }
                int sex = jsonObj.getInt("sexCode");
                int workerState = 1;
                if (jsonObj.has("workState") && !jsonObj.isNull("workState"))
                {
                    workerState = jsonObj.getInt("workState");
                }
                String telephone = "";
                if (jsonObj.has("phone") && !jsonObj.isNull("phone"))
                {
                    telephone = jsonObj.getString("phone");
                }
                String email = "";
                if (jsonObj.has("email") && !jsonObj.isNull("email"))
                {
                    email = jsonObj.getString("email");
                }
                int level = 1;
                if (jsonObj.has("authCode") && !jsonObj.isNull("authCode"))
                {
                    level = jsonObj.getInt("authCode");
                }
                // typeCode fills postType and defaults to 1 when missing.
                int postType = 1;
                if (jsonObj.has("typeCode") && !jsonObj.isNull("typeCode"))
                {
                    postType = jsonObj.getInt("typeCode");
                }
                String description = "";
                if (jsonObj.has("remark") && !jsonObj.isNull("remark"))
                {
                    description = jsonObj.getString("remark");
                }
                String head = "";
                if (jsonObj.has("head") && !jsonObj.isNull("head"))
                {
                    head = jsonObj.getString("head");
                }
                workerInfo.setUserId(userId);
                workerInfo.setScreenName(screenName);
                workerInfo.setUserName(userName);
                workerInfo.setLoginName(loginName);
                workerInfo.setHead(head.replaceAll("null", ""));
                // Unlike the other string fields, the password is stored as received, without
                // removing "null".
                workerInfo.setPassword(password);
                workerInfo.setPost(post.replaceAll("null", ""));
                workerInfo.setEmail(email.replaceAll("null", ""));
                workerInfo.setSex(sex);
                workerInfo.setTelephone(telephone.replaceAll("null", ""));
                workerInfo.setDescription(description.replaceAll("null", ""));
                workerInfo.setWorkerLevel(level);
                workerInfo.setWorkerState(workerState);
                workerInfo.setPostType(postType);
                // getString is used first because, in Android's org.json, getString on a JSON null
                // value gives the text null instead of throwing. The comparison therefore maps a
                // null department to id 0. A missing key still throws and fails the whole list.
                String departmentIdStr = jsonObj.getString("priDeptId");
                int departmentId = 0;
                if("null".equals(departmentIdStr))
                {
                    departmentId = 0;
                }
                else
                {
                    departmentId = jsonObj.getInt("priDeptId");
                }
                //获取部门信息集合，后续添加部门信息中的部门名称到用户信息中
                SettingData settingData = new SettingData(ExecutionApplication.initContext());
                // SettingData is rebuilt and the cached department list reloaded for every record,
                // so the cost grows with records times cached departments. If
                // getCurrentAccountInfo returns null, the NullPointerException is caught and the
                // whole result becomes null.
                List<DepartmentInfo> data = settingData.getHisDepartmentInfoList(settingData.getCurrentAccountInfo().getSharePrefTag());
                if(data!=null && data.size()>0){
                    // This loop has no break, so when several cached departments share an id, the
                    // last one wins. When none matches, the empty DepartmentInfo created for this
                    // record stays. For example, departmentId 0 matches only a cached department
                    // whose id is 0.
                    for (int j = 0;j<data.size();j++){
                        if(departmentId == data.get(j).getDepartmentId()){
                            departmentInfo = data.get(j);
                        }
                    }
                }
                workerInfo.setDepartmentInfo(departmentInfo);
                // Appends record i at position i, keeping server order.
                workerInfoList.add(i, workerInfo);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            workerInfoList = null;
        }
        return workerInfoList;
    }

    /**
     * 解析更新信息，Json数据转boolean
     *
     * @param strJson
     *            更新信息Json对象
     * @return boolean 是否更新成功
     */
    public static boolean parseUpdateData(String strJson)
    {
            // Reports success only when code equals 1, while the fetch parsers in this class need
            // 2. For example, {"code":1} gives true and {"code":2} gives false.
            boolean isSuccess = false;
            if (strJson == null || "".equals(strJson))
            {
                return false;
            }
            try
            {
                JSONObject jObject = new JSONObject(strJson);
                // A reply without a numeric code throws JSONException, which is caught below, so
                // the result stays false.
                if(jObject!=null && 1 == jObject.getInt("code")){
                    isSuccess = true;
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        return isSuccess;
    }

    
    /**
     * 解析公告信息，Json对象转NoticeInfo
     *
     * @param strJson
     *            公告信息Json对象
     * @return NoticeInfo 公告信息
     */
    public static NoticeInfo parseNoticeInfo(String strJson)
    {
        // Expects {"code":2,"data":{...}} holding one notice. tmNoticeId and priUserId are
        // mandatory, content and title default to "", level defaults to 1, and publishTime
        // defaults to "".
        NoticeInfo noticeInfo = null;
        if (strJson == null || "".equals(strJson))
        {
            return null;
        }
        try
        {
            JSONObject jObject = new JSONObject(strJson);
            int code = jObject.getInt("code");
            if (code != 2)
            {
                return null;
            }
            JSONObject jsonObj = jObject.getJSONObject("data");
            // getJSONObject throws when data is missing, so a missing notice ends in the catch
            // block and gives null.
            if(jsonObj == null)
            {
                return null;
            }
            noticeInfo = new NoticeInfo();
            UserInfo workerInfo = new UserInfo();
            String content = "";
            if (jsonObj.has("content") && !jsonObj.isNull("content"))
            {
                content = jsonObj.getString("content");
            }

            int level = 1;
            if (jsonObj.has("level") && !jsonObj.isNull("level"))
            {
                level = jsonObj.getInt("level");
            }
            String time = "";
            if (jsonObj.has("publishTime") && !jsonObj.isNull("publishTime"))
            {
                time = jsonObj.getString("publishTime");
            }
            String title = "";
            if (jsonObj.has("title") && !jsonObj.isNull("title"))
            {
                title = jsonObj.getString("title");
            }
            // String.format("%s", "tmNoticeId") yields the text tmNoticeId unchanged, so this is a
            // plain mandatory key lookup.
            int tid = jsonObj.getInt(String.format("%s", "tmNoticeId"));
            noticeInfo.setNoticeId(tid);
            noticeInfo.setLevel(level);
            // The publish time is stored as received; only title and content have the text null
            // removed.
            noticeInfo.setTime(time);
            noticeInfo.setTitle(title.replaceAll("null", ""));
            noticeInfo.setContent(content.replaceAll("null", ""));
            // The author is found by scanning the cached worker list for this id. The break keeps
            // the first match, and if nothing matches, the blank UserInfo created above is
            // attached.
            int uid = jsonObj.getInt(String.format("%s", "priUserId"));
            SettingData settingData = new SettingData(ExecutionApplication.initContext());
            List<UserInfo> data = settingData.getHisWorkerInfoList(settingData.getCurrentAccountInfo().getSharePrefTag());
            if(data!=null && data.size()>0){
                for (int j = 0;j<data.size();j++){
                    if(uid == data.get(j).getUserId()){
                        workerInfo = data.get(j);
                        break;
                    }
                }
            }
            noticeInfo.setWorkerInfo(workerInfo);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            noticeInfo = null;
        }
        return noticeInfo;
    }

    /**
     * 解析公告列表信息，Json数组转List<NoticeInfo>
     *
     * @param strJson
     *            公告信息列表Json数组
     * @return List<NoticeInfo> 公告信息列表
     */
    public static List<NoticeInfo> parseNoticeTimeline(String strJson)
    {
        // Expects {"code":2,"data":[...]} with one notice per element. Unlike parseNoticeInfo,
        // level and publishTime are mandatory here, so a record lacking either makes the whole
        // list null.
        List<NoticeInfo> noticeInfoList = null;
        if (strJson == null || "".equals(strJson))
        {
            return null;
        }
        try
        {
            JSONObject jObject = new JSONObject(strJson);
            int code = jObject.getInt("code");
            if (code != 2)
            {
                return null;
            }
            JSONArray jArry = jObject.getJSONArray("data");
            if (jArry.length() <= 0)
            {
                return null;
            }
            noticeInfoList = new ArrayList<NoticeInfo>();
            JSONObject jsonObj = null;
            for (int i = 0; i < jArry.length(); i++)
            {
                jsonObj = jArry.getJSONObject(i);
                UserInfo workerInfo = new UserInfo();
                NoticeInfo info = new NoticeInfo();
                // tmNoticeId is the notice's id and must be present in every element.
                int tid = jsonObj.getInt("tmNoticeId");
                String title = "";
                if (jsonObj.has("title") && !jsonObj.isNull("title"))
                {
                    title = jsonObj.getString("title");
                }
                String content = "";
                if (jsonObj.has("content") && !jsonObj.isNull("content"))
                {
                    content = jsonObj.getString("content");
                }
                int level = jsonObj.getInt("level");
                String time = jsonObj.getString("publishTime");
                int uid = jsonObj.getInt("priUserId");
                //从本地将工作人员数据全部获取进行对比
                SettingData settingData = new SettingData(ExecutionApplication.initContext());
                // The settings object and the full cached worker list are recreated for each
                // notice. The lookup result is the same for every record, but the work grows with
                // the number of notices.
                List<UserInfo> data = settingData.getHisWorkerInfoList(settingData.getCurrentAccountInfo().getSharePrefTag());
                if(data!=null && data.size()>0){
                    // Linear scan that stops at the first worker with a matching id. An author
                    // missing from the cache leaves the empty UserInfo on the notice, not null.
                    for (int j = 0;j<data.size();j++){
                        if(uid == data.get(j).getUserId()){
                            workerInfo = data.get(j);
                            break;
                        }
                    }
                }
                info.setWorkerInfo(workerInfo);
                info.setNoticeId(tid);
                info.setLevel(level);
                // The time passes through replaceAll here, so a publishTime holding JSON null,
                // which getString turns into the text null, becomes "".
                info.setTime(time.replaceAll("null", ""));
                info.setTitle(title.replaceAll("null", ""));
                info.setContent(content.replaceAll("null", ""));
                noticeInfoList.add(i, info);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            noticeInfoList = null;
        }
        return noticeInfoList;
    }

    /**
     * 解析用户公告列表信息，Json数组转List<NoticeInfo>
     *
     * @param strJson
     *            公告信息列表Json数组
     * @return List<NoticeInfo> 公告信息列表
     */
    public static List<NoticeInfo> parseUserNoticeList(String strJson)
    {
        // Reads the same envelope and fields as parseNoticeTimeline and builds identical
        // NoticeInfo objects. The caller decides which reply is passed to which method.
        List<NoticeInfo> noticeInfoList = null;
        if (strJson == null || "".equals(strJson))
        {
            return null;
        }
        try
        {
            JSONObject jObject = new JSONObject(strJson);
            int code = jObject.getInt("code");
            if (code != 2)
            {
                return null;
            }
            JSONArray jArry = jObject.getJSONArray("data");
            if (jArry.length() <= 0)
            {
                return null;
            }
            noticeInfoList = new ArrayList<NoticeInfo>();
            JSONObject jsonObj = null;
            for (int i = 0; i < jArry.length(); i++)
            {
                jsonObj = jArry.getJSONObject(i);
                UserInfo workerInfo = new UserInfo();
                NoticeInfo info = new NoticeInfo();
                int tid = jsonObj.getInt("tmNoticeId");
                String title = "";
                if (jsonObj.has("title") && !jsonObj.isNull("title"))
                {
                    title = jsonObj.getString("title");
                }
                String content = "";
                if (jsonObj.has("content") && !jsonObj.isNull("content"))
                {
                    content = jsonObj.getString("content");
                }
                // level, publishTime and priUserId are mandatory, while title and content fall
                // back to "".
                int level = jsonObj.getInt("level");
                String time = jsonObj.getString("publishTime");
                int uid = jsonObj.getInt("priUserId");
                //从本地将工作人员数据全部获取进行对比
                SettingData settingData = new SettingData(ExecutionApplication.initContext());
                List<UserInfo> data = settingData.getHisWorkerInfoList(settingData.getCurrentAccountInfo().getSharePrefTag());
                if(data!=null && data.size()>0){
                    for (int j = 0;j<data.size();j++){
                        // The author is matched by integer id against the cached workers, and the
                        // first match wins.
                        if(uid == data.get(j).getUserId()){
                            workerInfo = data.get(j);
                            break;
                        }
                    }
                }
                info.setWorkerInfo(workerInfo);
                info.setNoticeId(tid);
                info.setLevel(level);
                info.setTime(time.replaceAll("null", ""));
                info.setTitle(title.replaceAll("null", ""));
                info.setContent(content.replaceAll("null", ""));
                // The resulting list keeps the server's element order.
                noticeInfoList.add(i, info);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            noticeInfoList = null;
        }
        return noticeInfoList;
    }
    
    /**
     * 解析公告评论列表信息，Json数组转List<CommentInfo>
     *
     * @param strJson
     *            评论信息列表Json数组
     * @return List<CommentInfo> 评论信息列表
     */
    public static List<CommentInfo> parseNoticeCommentList(String strJson)
    {
        // Expects {"code":2,"data":[...]} with one comment on a notice per element. The comment id
        // comes from tmNoticeLmId, and the commenter is looked up in the cached worker list.
        List<CommentInfo> commentInfoList = null;
        if (strJson == null || "".equals(strJson))
        {
            return null;
        }
        try
        {
            JSONObject jObject = new JSONObject(strJson);
            int code = jObject.getInt("code");
            if (code != 2)
            {
                return null;
            }
            JSONArray jArry = jObject.getJSONArray("data");
            if (jArry.length() <= 0)
            {
                return null;
            }
            commentInfoList = new ArrayList<CommentInfo>();
            JSONObject jsonObj = null;
            for (int i = 0; i < jArry.length(); i++)
            {
                jsonObj = jArry.getJSONObject(i);
                UserInfo workerInfo = new UserInfo();
                CommentInfo info = new CommentInfo();
                // tmNoticeLmId, publishTime and priUserId are mandatory. title and content may be
                // absent.
                int tid = jsonObj.getInt("tmNoticeLmId");
                String title = "";
                if (jsonObj.has("title") && !jsonObj.isNull("title"))
                {
                    title = jsonObj.getString("title");
                }
                String content = "";
                if (jsonObj.has("content") && !jsonObj.isNull("content"))
                {
                    content = jsonObj.getString("content");
                }
                String time = jsonObj.getString("publishTime");
                info.setTime(time);
                // The title and content are joined without a separator, then the text null is
                // removed. For example, title "Re:" and content "ok" give "Re:ok", and a missing
                // title adds nothing because it defaults to "".
                String contentStr = title + content;
                info.setContent(contentStr.replaceAll("null", ""));
                info.setId(tid);
                int uid = jsonObj.getInt("priUserId");
                //从本地将工作人员数据全部获取进行对比
                SettingData settingData = new SettingData(ExecutionApplication.initContext());
                // The cached workers are reloaded for every comment. A missing current account
                // makes the whole list null through the catch block.
                List<UserInfo> data = settingData.getHisWorkerInfoList(settingData.getCurrentAccountInfo().getSharePrefTag());
                if(data!=null && data.size()>0){
                    for (int j = 0;j<data.size();j++){
                        if(uid == data.get(j).getUserId()){
                            workerInfo = data.get(j);
                            break;
                        }
                    }
                }
                // When the commenter is not cached, the comment carries a blank UserInfo rather
                // than null.
                info.setCommentUserInfo(workerInfo);
                commentInfoList.add(i, info);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            commentInfoList = null;
        }
        return commentInfoList;
    }

    /**
     * 解析日程列表信息，Json数组转List<DailyInfo>
     *
     * @param strJson
     *            日程信息列表Json数组
     * @return List<DailyInfo> 日程信息列表
     */
    public static List<DailyInfo> parseUserDailyList(String strJson)
    {
        // Expects {"code":2,"data":[...]} where each element is a daily item. Its id comes from
        // tmPersonalAffairId, level and state are mandatory, and text fields default to "".
        List<DailyInfo> dailyInfoList = null;
        if (strJson == null || "".equals(strJson))
        {
            return null;
        }
        try
        {
            JSONObject jObject = new JSONObject(strJson);
            int code = jObject.getInt("code");
            if (code != 2)
            {
                return null;
            }
            JSONArray jArry = jObject.getJSONArray("data");
            if (jArry.length() <= 0)
            {
                return null;
            }
            dailyInfoList = new ArrayList<DailyInfo>();
            JSONObject jsonObj = null;
            for (int i = 0; i < jArry.length(); i++)
            {
                jsonObj = jArry.getJSONObject(i);
                UserInfo workerInfo = new UserInfo();
                DailyInfo info = new DailyInfo();
                // The hours are read as strings, so a numeric value like 1.5 is kept as the text
                // 1.5 and no integer conversion is applied.
                String actualHour = "";
                if(jsonObj.has("actualHour") && !jsonObj.isNull("actualHour"))
                {
                    actualHour = jsonObj.getString("actualHour");
                }
                String planHour = "";
                if(jsonObj.has("planHour")  && !jsonObj.isNull("planHour"))
                {
                    planHour = jsonObj.getString("planHour");
                }
                String time = "";
                if(jsonObj.has("affairTime")  && !jsonObj.isNull("affairTime"))
                {
                    time = jsonObj.getString("affairTime");
                }
                String title = "";
                if(jsonObj.has("title")  && !jsonObj.isNull("title"))
                {
                    title = jsonObj.getString("title");
                }
                String content = "";
                if(jsonObj.has("content")  && !jsonObj.isNull("content"))
                {
                    content = jsonObj.getString("content");
                }
                String createTime = "";
                if(jsonObj.has("createTime")  && !jsonObj.isNull("createTime"))
                {
                    createTime = jsonObj.getString("createTime");
                }
                String updateTime = "";
                if(jsonObj.has("updateTime")  && !jsonObj.isNull("updateTime"))
                {
                    updateTime = jsonObj.getString("updateTime");
                }
                // level, state, tmPersonalAffairId and priUserId have no fallback. One record
                // missing any of them makes the whole list null.
                int level = jsonObj.getInt("level");
                int state = jsonObj.getInt("state");
                int tid = jsonObj.getInt("tmPersonalAffairId");
                int uid = jsonObj.getInt("priUserId");
                SettingData settingData = new SettingData(ExecutionApplication.initContext());
                List<UserInfo> data = settingData.getHisWorkerInfoList(settingData.getCurrentAccountInfo().getSharePrefTag());
                if(data!=null && data.size()>0){
                    for (int j = 0;j<data.size();j++){
                        // The owner is resolved from the cached workers by id, and the first match
                        // is kept.
                        if(uid == data.get(j).getUserId()){
                            workerInfo = data.get(j);
                            break;
                        }
                    }
                }
                info.setUserInfo(workerInfo);
                info.setId(tid);
                info.setLevel(level);
                // The create time and affair date are stored as received. The other text fields
                // have the text null removed.
                info.setCreateTime(createTime);
                info.setContent(content.replaceAll("null", ""));
                info.setTitle(title.replaceAll("null", ""));
                // The server's affairTime becomes the item's daily date.
                info.setDailyDate(time);
                info.setPlanHour(planHour.replaceAll("null", ""));
                info.setRealHour(actualHour.replaceAll("null", ""));
                info.setState(state);
                info.setUpdateTime(updateTime.replaceAll("null", ""));
                dailyInfoList.add(i, info);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            dailyInfoList = null;
        }
        return dailyInfoList;
    }
    
    /**
     * 解析留言列表信息，Json数组转List<BoardInfo>
     *
     * @param strJson
     *            接收留言列表Json数组
     * @return List<BoardInfo> 留言列表
     */
    public static List<BoardInfo> parseBoardReceiveList(String strJson)
    {
        // Expects {"code":2,"data":[...]} of board messages. The sender id is read from lmId and
        // the receiver id from priUserId, and both are resolved against the cached worker list.
        List<BoardInfo> messageInfosList = null;
        if (strJson == null || "".equals(strJson))
        {
            return null;
        }
        try
        {
            JSONObject jObject = new JSONObject(strJson);
            int code = jObject.getInt("code");
            if (code != 2)
            {
                return null;
            }
            JSONArray jArry = jObject.getJSONArray("data");
            if (jArry.length() <= 0)
            {
                return null;
            }
            messageInfosList = new ArrayList<BoardInfo>();
            JSONObject jsonObj = null;
            // Declared outside the loop but overwritten from each record before use, so no id
            // carries over from one message to the next.
            int receivedId = 0;
            int sendId = 0;
            for (int i = 0; i < jArry.length(); i++)
            {
                jsonObj = jArry.getJSONObject(i);
                BoardInfo messageInfo = new BoardInfo();
                UserInfo receiveInfo = new UserInfo();
                UserInfo sendInfo = new UserInfo();
                String title = "";
                if (jsonObj.has("title") && !jsonObj.isNull("title"))
                {
                    title = jsonObj.getString("title");
                }
                String content = "";
                if (jsonObj.has("content") && !jsonObj.isNull("content"))
                {
                    content = jsonObj.getString("content");
                }
                // lmId, priUserId, publishTime and tmLmId are mandatory. A record missing any of
                // them makes the whole list null.
                sendId = jsonObj.getInt("lmId");
                receivedId = jsonObj.getInt("priUserId");
                String time = jsonObj.getString("publishTime");
                int tid = jsonObj.getInt("tmLmId");
                //获取本地的工作人员数据进行对比
                SettingData settingData = new SettingData(ExecutionApplication.initContext());
                List<UserInfo> data = settingData.getHisWorkerInfoList(settingData.getCurrentAccountInfo().getSharePrefTag());
                if(data!=null && data.size()>0){
                    for(int j = 0;j<data.size();j++){
                        // Unlike most parsers here, the worker is set only when a match is found.
                        // An unknown receiver leaves the BoardInfo receiver in its initial state.
                        if(receivedId == data.get(j).getUserId()){
                            receiveInfo = data.get(j);
                            messageInfo.setRecWorkerInfo(receiveInfo);
                            break;
                        }
                    }
                }
                if(data!=null && data.size()>0){
                    for(int j = 0;j<data.size();j++){
                        // The sender lookup is a second independent scan over the same cached
                        // list, stopping at the first matching id.
                        if(sendId == data.get(j).getUserId()){
                            sendInfo = data.get(j);
                            messageInfo.setSendWorkerInfo(sendInfo);
                            break;
                        }
                    }
                }
                messageInfo.setId(tid);
                messageInfo.setTime(time);
                // The message body is the title directly followed by the content, with every
                // occurrence of the text null removed afterwards.
                String contentStr = title + content;
                messageInfo.setContent(contentStr.replaceAll("null", ""));
                messageInfosList.add(i, messageInfo);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            messageInfosList = null;
        }
        return messageInfosList;
    }

    /**
     * 解析留言列表信息，Json数组转List<BoardInfo>
     *
     * @param strJson
     *            发送留言列表Json数组
     * @return List<BoardInfo> 留言列表
     */
    public static List<BoardInfo> parseBoardSendList(String strJson)
    {
        // Reads exactly the same fields as parseBoardReceiveList, with lmId as sender and
        // priUserId as receiver. The two differ only in which reply the caller passes in.
        List<BoardInfo> messageInfosList = null;
        if (strJson == null || "".equals(strJson))
        {
            return null;
        }
        try
        {
            JSONObject jObject = new JSONObject(strJson);
            int code = jObject.getInt("code");
            if (code != 2)
            {
                return null;
            }
            JSONArray jArry = jObject.getJSONArray("data");
            if (jArry.length() <= 0)
            {
                return null;
            }
            messageInfosList = new ArrayList<BoardInfo>();
            JSONObject jsonObj = null;
            int receivedId = 0;
            int sendId = 0;
            for (int i = 0; i < jArry.length(); i++)
            {
                jsonObj = jArry.getJSONObject(i);
                BoardInfo messageInfo = new BoardInfo();
                UserInfo receiveInfo = new UserInfo();
                UserInfo sendInfo = new UserInfo();
                String title = "";
                if (jsonObj.has("title") && !jsonObj.isNull("title"))
                {
                    title = jsonObj.getString("title");
                }
                String content = "";
                if (jsonObj.has("content") && !jsonObj.isNull("content"))
                {
                    content = jsonObj.getString("content");
                }
                // Sender and receiver ids are mandatory integers here as well.
                sendId = jsonObj.getInt("lmId");
                receivedId = jsonObj.getInt("priUserId");
                String time = jsonObj.getString("publishTime");
                int tid = jsonObj.getInt("tmLmId");
                //获取本地的工作人员数据进行对比
                SettingData settingData = new SettingData(ExecutionApplication.initContext());
                List<UserInfo> data = settingData.getHisWorkerInfoList(settingData.getCurrentAccountInfo().getSharePrefTag());
                if(data!=null && data.size()>0){
                    for(int j = 0;j<data.size();j++){
                        // The receiver is set only on a match, and the first match wins.
                        if(receivedId == data.get(j).getUserId()){
                            receiveInfo = data.get(j);
                            messageInfo.setRecWorkerInfo(receiveInfo);
                            break;
                        }
                    }
                }
                if(data!=null && data.size()>0){
                    for(int j = 0;j<data.size();j++){
                        if(sendId == data.get(j).getUserId()){
                            sendInfo = data.get(j);
                            messageInfo.setSendWorkerInfo(sendInfo);
                            break;
                        }
                    }
                }
                messageInfo.setId(tid);
                messageInfo.setTime(time);
                String contentStr = title + content;
                messageInfo.setContent(contentStr.replaceAll("null", ""));
                // Messages keep the order in which the server listed them.
                messageInfosList.add(i, messageInfo);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            messageInfosList = null;
        }
        return messageInfosList;
    }

    /**
     * Returns the new schedule's id taken from data when code is 2, and -1 otherwise. For example,
     * {"code":2,"data":57} gives 57, {"code":0} gives -1, and a non-numeric data value throws
     * JSONException and also gives -1.
     */
    public static int parseCreateScheduleData(String strJson)
    {
        int injoyScheduleId = -1;
        if (strJson == null || "".equals(strJson))
        {
            return injoyScheduleId;
        }
        try
        {
            JSONObject jObject = new JSONObject(strJson);
            if(jObject!=null && 2==jObject.getInt("code")){
                injoyScheduleId = jObject.getInt("data");
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            injoyScheduleId = -1;
        }
        return injoyScheduleId;
    }

    /**
     * 解析日程信息，Json数组转List<ScheduleInfo>
     *
     * @param strJson
     *            日程列表Json数组
     * @return List<ScheduleInfo> 日程列表
     */
    public static List<ScheduleInfo> parseScheduleInfoList(String strJson)
    {
        // Expects {"code":2,"data":[...]} of schedules. Each record's id is tmMilestoneId, state
        // is mandatory, and creator and leader are resolved against the cached worker list.
        List<ScheduleInfo> leadScheduleInfos = null;
        if (strJson == null || "".equals(strJson))
        {
            return null;
        }
        try
        {
            JSONObject jObject = new JSONObject(strJson);
            int code = jObject.getInt("code");
            if (code != 2)
            {
                return null;
            }
            JSONArray jArry = jObject.getJSONArray("data");
            if (jArry.length() <= 0)
            {
                return null;
            }
            leadScheduleInfos = new ArrayList<ScheduleInfo>();
            JSONObject jsonObj = null;
            for (int i = 0; i < jArry.length(); i++)
            {
                jsonObj = jArry.getJSONObject(i);
                ScheduleInfo scheduleInfo = new ScheduleInfo();
                // tmMilestoneId and state are the only fields read without a presence check.
                int tmMilestoneId = jsonObj.getInt("tmMilestoneId");
                String title = "";
                if(jsonObj.has("title") && !jsonObj.isNull("title"))
                {
                    title = jsonObj.getString("title");
                }
                String content = "";
                if(jsonObj.has("content") && !jsonObj.isNull("content"))
                {
                    content = jsonObj.getString("content");
                }
                // The creator and principal ids default to -1, which matches no cached worker
                // unless one has id -1. In that case the blank UserInfo below is attached.
                int createrId = -1;
                if(jsonObj.has("createrId") && !jsonObj.isNull("createrId"))
                {
                    createrId = jsonObj.getInt("createrId");
                }
                int principalId = -1;
                if(jsonObj.has("principalId") && !jsonObj.isNull("principalId"))
                {
                    principalId = jsonObj.getInt("principalId");
                }
                int state = jsonObj.getInt("state");
                String estimatedCplTime = "";
                if(jsonObj.has("estimatedCplTime") && !jsonObj.isNull("estimatedCplTime"))
                {
                    estimatedCplTime = jsonObj.getString("estimatedCplTime");
                }
                String launchTime = "";
                if(jsonObj.has("launchTime") && !jsonObj.isNull("launchTime"))
                {
                    launchTime = jsonObj.getString("launchTime");
                }
                String createTime = "";
                if(jsonObj.has("createTime") && !jsonObj.isNull("createTime"))
                {
                    createTime = jsonObj.getString("createTime");
                }
                int deptId = -1;
                if(jsonObj.has("priDeptId") && !jsonObj.isNull("priDeptId"))
                {
                    deptId = jsonObj.getInt("priDeptId");
                }
                // lmNum fills the comment count and defaults to -1 when missing, so -1 means "not
                // reported" rather than zero comments.
                int lmNum = -1;
                if(jsonObj.has("lmNum") && !jsonObj.isNull("lmNum"))
                {
                    lmNum = jsonObj.getInt("lmNum");
                }
                // Progress defaults to "0", and the percent sign is added when stored. For
                // example, "45" becomes "45%", and a missing value becomes "0%".
                String progress = "0";
                if(jsonObj.has("progress") && !jsonObj.isNull("progress"))
                {
                    progress = jsonObj.getString("progress");
                }
                String workload = "";
                if(jsonObj.has("workload") && !jsonObj.isNull("workload"))
                {
                    workload = jsonObj.getString("workload");
                }
                String cplWorkload = "";
                if(jsonObj.has("cplWorkload") && !jsonObj.isNull("cplWorkload"))
                {
                    cplWorkload = jsonObj.getString("cplWorkload");
                }
                scheduleInfo.setId(tmMilestoneId);
                // Title and content are stored as received here, without removing the text null.
                scheduleInfo.setTitle(title);
                scheduleInfo.setContent(content);
                scheduleInfo.setState(state);
                scheduleInfo.setCreateTime(createTime);
                // The server names map as follows: estimatedCplTime becomes the end time, lmNum
                // the comment count, workload the planned time, cplWorkload the real time and
                // launchTime the start time.
                scheduleInfo.setEndTime(estimatedCplTime);
                scheduleInfo.setCommentNum(lmNum);
                scheduleInfo.setProgress(progress + "%");
                scheduleInfo.setPlanTime(workload);
                scheduleInfo.setRealTime(cplWorkload);
                scheduleInfo.setStartTime(launchTime);
                SettingData settingData = new SettingData(ExecutionApplication.initContext());
                // The cached worker list is loaded once per record and then scanned twice, once
                // for the creator and once for the leader.
                List<UserInfo> data = settingData.getHisWorkerInfoList(settingData.getCurrentAccountInfo().getSharePrefTag());
                UserInfo workerInfo = new UserInfo();
                if(data!=null && data.size()>0){
                    for (int j = 0;j<data.size();j++){
                        // Stops at the first worker whose id equals createrId. With no match, the
                        // creator is a blank UserInfo, not null.
                        if(createrId == data.get(j).getUserId()){
                            workerInfo = data.get(j);
                            break;
                        }
                    }
                }
                scheduleInfo.setCreatorInfo(workerInfo);
                UserInfo workerInfo1 = new UserInfo();
                if(data!=null && data.size()>0){
                    for (int j = 0;j<data.size();j++){
                        // The leader lookup follows the same rule, using principalId.
                        if(principalId == data.get(j).getUserId()){
                            workerInfo1 = data.get(j);
                            break;
                        }
                    }
                }
                scheduleInfo.setLeaderInfo(workerInfo1);
                // Appending with add keeps server order, just like add(i, …) does in the other
                // parsers.
                leadScheduleInfos.add(scheduleInfo);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            leadScheduleInfos = null;
        }
        return leadScheduleInfos;
    }
    
    /**
     * 解析评论列表信息，Json数组转List<CommentInfo>
     *
     * @param strJson
     *            评论信息列表Json数组
     * @return List<CommentInfo> 评论信息列表
     */
    public static List<CommentInfo> parseScheduleCommentList(String strJson)
    {
        // Expects {"code":2,"data":[...]} of comments on a schedule. The comment id is
        // tmMilestoneLmId, and the commenter is looked up in the cached worker list.
        List<CommentInfo> commentInfoList = null;
        if (strJson == null || "".equals(strJson))
        {
            return null;
        }
        try
        {
            JSONObject jObject = new JSONObject(strJson);
            int code = jObject.getInt("code");
            if (code != 2)
            {
                return null;
            }
            JSONArray jArry = jObject.getJSONArray("data");
            if (jArry.length() <= 0)
            {
                return null;
            }
            commentInfoList = new ArrayList<CommentInfo>();
            JSONObject jsonObj = null;
            for (int i = 0; i < jArry.length(); i++)
            {
                jsonObj = jArry.getJSONObject(i);
                UserInfo workerInfo = new UserInfo();
                CommentInfo info = new CommentInfo();
                // tmMilestoneLmId, publishTime and priUserId are mandatory for every comment.
                int tid = jsonObj.getInt("tmMilestoneLmId");
                String title = "";
                if (jsonObj.has("title") && !jsonObj.isNull("title"))
                {
                    title = jsonObj.getString("title");
                }
                String content = "";
                if (jsonObj.has("content") && !jsonObj.isNull("content"))
                {
                    content = jsonObj.getString("content");
                }
                String time = jsonObj.getString("publishTime");
                info.setTime(time);
                // The title and content are concatenated, then the text null is removed. With both
                // fields absent, the content is "".
                String contentStr = title + content;
                info.setContent(contentStr.replaceAll("null", ""));
                info.setId(tid);
                int uid = jsonObj.getInt("priUserId");

                //从本地将工作人员数据全部获取进行对比
                SettingData settingData = new SettingData(ExecutionApplication.initContext());
                List<UserInfo> data = settingData.getHisWorkerInfoList(settingData.getCurrentAccountInfo().getSharePrefTag());
                if(data!=null && data.size()>0){
                    for (int j = 0;j<data.size();j++){
                        // The first cached worker with the same id becomes the commenter. Without
                        // a match, the blank UserInfo created for this comment is kept.
                        if(uid == data.get(j).getUserId()){
                            workerInfo = data.get(j);
                            break;
                        }
                    }
                }
                info.setCommentUserInfo(workerInfo);
                commentInfoList.add(i, info);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            commentInfoList = null;
        }
        return commentInfoList;
    }

    /**
     * 解析里程碑节点列表信息，Json数组转List<NodeInfo>
     *
     * @param strJson
     *            节点列表Json数组
     * @return List<NodeInfo> 节点列表
     */
    public static List<NodeInfo> parseScheduleNodeList(String strJson)
    {
        // Expects {"code":2,"data":[...]} of schedule nodes. Each node carries its own id in
        // tmMilestoneNodeId and its parent schedule's id in tmMilestoneId.
        List<NodeInfo> nodeInfoList = null;
        if (strJson == null || "".equals(strJson))
        {
            return null;
        }
        try
        {
            JSONObject jObject = new JSONObject(strJson);
            int code = jObject.getInt("code");
            if (code != 2)
            {
                return null;
            }
            JSONArray jArry = jObject.getJSONArray("data");
            if (jArry.length() <= 0)
            {
                return null;
            }
            nodeInfoList = new ArrayList<NodeInfo>();
            JSONObject jsonObj = null;
            for (int i = 0; i < jArry.length(); i++)
            {
                jsonObj = jArry.getJSONObject(i);
                NodeInfo nodeInfo = new NodeInfo();
                int scheduleId = jsonObj.getInt("tmMilestoneId");
                int tid = jsonObj.getInt("tmMilestoneNodeId");
                // The node state defaults to 1 when absent or JSON null.
                int state = 1;
                if (jsonObj.has("state") && !jsonObj.isNull("state"))
                {
                    state = jsonObj.getInt("state");
                }
                String title = "";
                if (jsonObj.has("title") && !jsonObj.isNull("title"))
                {
                    title = jsonObj.getString("title");
                }
                String content = "";
                if (jsonObj.has("content") && !jsonObj.isNull("content"))
                {
                    content = jsonObj.getString("content");
                }
                String estimatedCplTime = "";
                if (jsonObj.has("estimatedCplTime") && !jsonObj.isNull("estimatedCplTime"))
                {
                    estimatedCplTime = jsonObj.getString("estimatedCplTime");
                }
                String createTime = "";
                if (jsonObj.has("createTime") && !jsonObj.isNull("createTime"))
                {
                    createTime = jsonObj.getString("createTime");
                }
                String workload = "";
                if (jsonObj.has("workload") && !jsonObj.isNull("workload"))
                {
                    workload = jsonObj.getString("workload");
                }
                String cplWorkload = "";
                if (jsonObj.has("cplWorkload") && !jsonObj.isNull("cplWorkload"))
                {
                    cplWorkload = jsonObj.getString("cplWorkload");
                }
                String launchTime = "";
                if (jsonObj.has("launchTime") && !jsonObj.isNull("launchTime"))
                {
                    launchTime = jsonObj.getString("launchTime");
                }
                // Progress is an integer here, defaulting to 0. The schedule list parser keeps
                // progress as text with a percent sign instead.
                int progress = 0;
                if (jsonObj.has("progress") && !jsonObj.isNull("progress"))
                {
                    progress = jsonObj.getInt("progress");
                }
                // The server key is progressDes, and it fills the node's progress description.
                String progressDesc = "";
                if (jsonObj.has("progressDes") && !jsonObj.isNull("progressDes"))
                {
                    progressDesc = jsonObj.getString("progressDes");
                }
                nodeInfo.setId(tid);
                nodeInfo.setTitle(title);
                nodeInfo.setContent(content);
                nodeInfo.setScheduleId(scheduleId);
                nodeInfo.setState(state);
                nodeInfo.setEndTime(estimatedCplTime);
                nodeInfo.setStartTime(launchTime);
                nodeInfo.setCreateTime(createTime);
                nodeInfo.setPlanTime(workload);
                nodeInfo.setRealTime(cplWorkload);
                nodeInfo.setProgress(progress);
                nodeInfo.setProgressDesc(progressDesc);
                // principalId and createrId are mandatory for nodes. A node lacking either fails
                // the whole list, whereas parseScheduleInfoList falls back to -1.
                int principalId = jsonObj.getInt("principalId");
                int createrId = jsonObj.getInt("createrId");
                //从本地将工作人员数据全部获取进行对比
                SettingData settingData = new SettingData(ExecutionApplication.initContext());
                List<UserInfo> data = settingData.getHisWorkerInfoList(settingData.getCurrentAccountInfo().getSharePrefTag());
                // Leader and creator are set only when a cached worker matches, so an unknown id
                // leaves that field in the NodeInfo's initial state. Both scans share the one
                // cached list and stop at their first match.
                if(data!=null && data.size()>0){
                    for (int j = 0;j<data.size();j++){
                        if(principalId == data.get(j).getUserId()){
                            nodeInfo.setLeaderInfo(data.get(j));
                            break;
                        }
                    }
                    for (int j = 0;j<data.size();j++){
                        if(createrId == data.get(j).getUserId()){
                            nodeInfo.setCreatorInfo(data.get(j));
                            break;
                        }
                    }
                }
                // Nodes keep the server's order.
                nodeInfoList.add(i, nodeInfo);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            nodeInfoList = null;
        }
        return nodeInfoList;
    }

    /**
     * 解析节点评论列表信息，Json数组转List<CommentInfo>
     *
     * @param strJson
     *            评论信息列表Json数组
     * @return List<CommentInfo> 评论信息列表
     */
    public static List<CommentInfo> parseNodeCommentList(String strJson)
    {
        // Expects {"code":2,"data":[...]} of comments on a node. The comment id is
        // tmMilestoneNodeLmId, and the rest mirrors the other comment parsers.
        List<CommentInfo> commentInfoList = null;
        if (strJson == null || "".equals(strJson))
        {
            return null;
        }
        try
        {
            JSONObject jObject = new JSONObject(strJson);
            int code = jObject.getInt("code");
            if (code != 2)
            {
                return null;
            }
            JSONArray jArry = jObject.getJSONArray("data");
            if (jArry.length() <= 0)
            {
                return null;
            }
            commentInfoList = new ArrayList<CommentInfo>();
            JSONObject jsonObj = null;
            for (int i = 0; i < jArry.length(); i++)
            {
                jsonObj = jArry.getJSONObject(i);
                UserInfo workerInfo = new UserInfo();
                CommentInfo info = new CommentInfo();
                // tmMilestoneNodeLmId, publishTime and priUserId have no fallback.
                int tid = jsonObj.getInt("tmMilestoneNodeLmId");
                String title = "";
                if (jsonObj.has("title") && !jsonObj.isNull("title"))
                {
                    title = jsonObj.getString("title");
                }
                String content = "";
                if (jsonObj.has("content") && !jsonObj.isNull("content"))
                {
                    content = jsonObj.getString("content");
                }
                String time = jsonObj.getString("publishTime");
                info.setTime(time);
                // The visible text is the title immediately followed by the content, with the text
                // null removed.
                String contentStr = title + content;
                info.setContent(contentStr.replaceAll("null", ""));
                info.setId(tid);
                int uid = jsonObj.getInt("priUserId");
                //从本地将工作人员数据全部获取进行对比
                SettingData settingData = new SettingData(ExecutionApplication.initContext());
                List<UserInfo> data = settingData.getHisWorkerInfoList(settingData.getCurrentAccountInfo().getSharePrefTag());
                if(data!=null && data.size()>0){
                    for (int j = 0;j<data.size();j++){
                        // The commenter is the first cached worker with this id, or a blank
                        // UserInfo when none matches.
                        if(uid == data.get(j).getUserId()){
                            workerInfo = data.get(j);
                            break;
                        }
                    }
                }
                info.setCommentUserInfo(workerInfo);
                commentInfoList.add(i, info);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            commentInfoList = null;
        }
        return commentInfoList;
    }

    /**
     * 解析未读消息列表信息，按消息类型(1~8)分组统计，Json数组转List<UnReadMsgInfo>
     *
     * @param strJson
     *            未读消息列表Json数组
     * @return List<UnReadMsgInfo> 每种类型一条未读消息，附带该类型的数量
     */
    public static List<UnReadMsgInfo> parseUnReadMsgList(String strJson)
    {
        // Works in two passes over data. The first counts unread records per message type 1 to 8,
        // and the second builds one UnReadMsgInfo per type that occurs, carrying that count.
        List<UnReadMsgInfo> unReadMsgInfoList = null;
        if (strJson == null || "".equals(strJson))
        {
            return null;
        }
        try
        {
            JSONObject jObject = new JSONObject(strJson);
            int code = jObject.getInt("code");
            if (code != 2)
            {
                return null;
            }
            JSONArray jArry = jObject.getJSONArray("data");
            if (jArry.length() <= 0)
            {
                return null;
            }
            unReadMsgInfoList = new ArrayList<UnReadMsgInfo>();
            //下标为消息类型，值为该类型的未读数量
            int[] counts = new int[9];
            JSONObject jsonObj = null;
            for (int i = 0; i < jArry.length(); i++)
            {
                jsonObj = jArry.getJSONObject(i);
                // A record without a type keeps -1 and is not counted. Types 0, 9 and above are
                // also ignored and never appear in the result.
                int type = -1;
                if (jsonObj.has("type") && !jsonObj.isNull("type"))
                {
                    type = jsonObj.getInt("type");
                }
                if (type >= 1 && type <= 8)
                {
                    counts[type]++;
                }
            }
            // The outer loop runs over types in ascending order, so the result lists types from 1
            // upward and skips any type whose count is zero.
            for (int msgType = 1; msgType <= 8; msgType++)
            {
                if (counts[msgType] <= 0)
                {
                    continue;
                }
                // The inner loop walks the array backwards and overwrites this object at each
                // match, so the record left at the end is the earliest one of that type. For data
                // types [3,1,3], type 1 gives index 1 with count 1, and type 3 visits index 2 and
                // then index 0, ending with index 0 and count 2.
                UnReadMsgInfo unReadMsgInfo = null;
                //倒序遍历，最终保留该类型在数组中最靠前的一条
                for (int i = jArry.length() - 1; i >= 0; i--)
                {
                    jsonObj = jArry.getJSONObject(i);
                    int type = -1;
                    if (jsonObj.has("type") && !jsonObj.isNull("type"))
                    {
                        type = jsonObj.getInt("type");
                    }
                    if (type != msgType)
                    {
                        continue;
                    }
                    unReadMsgInfo = new UnReadMsgInfo();
                    String content = "";
                    if (jsonObj.has("content") && !jsonObj.isNull("content"))
                    {
                        content = jsonObj.getString("content");
                    }
                    String time = "";
                    if (jsonObj.has("comeupTime") && !jsonObj.isNull("comeupTime"))
                    {
                        time = jsonObj.getString("comeupTime");
                    }
                    // The news id, sender id, related id and state each default to -1 when
                    // missing, so -1 means "not given" for all four.
                    int tid = -1;
                    if (jsonObj.has("tmNewsId") && !jsonObj.isNull("tmNewsId"))
                    {
                        tid = jsonObj.getInt("tmNewsId");
                    }
                    int sendId = -1;
                    if (jsonObj.has("priUserId") && !jsonObj.isNull("priUserId"))
                    {
                        sendId = jsonObj.getInt("priUserId");
                    }
                    int relativeId = -1;
                    if (jsonObj.has("relatedId") && !jsonObj.isNull("relatedId"))
                    {
                        relativeId = jsonObj.getInt("relatedId");
                    }
                    int state = -1;
                    if (jsonObj.has("state") && !jsonObj.isNull("state"))
                    {
                        state = jsonObj.getInt("state");
                    }
                    unReadMsgInfo.setId(tid);
                    unReadMsgInfo.setType(type);
                    unReadMsgInfo.setTime(time);
                    unReadMsgInfo.setContent(content.replaceAll("null", ""));
                    unReadMsgInfo.setState(state);
                    unReadMsgInfo.setRelativeId(relativeId);
                    //从本地将工作人员数据全部获取进行对比
                    SettingData settingData = new SettingData(ExecutionApplication.initContext());
                    // The worker cache is reloaded for each matching record, including records
                    // that later get overwritten by an earlier one of the same type.
                    List<UserInfo> data = settingData.getHisWorkerInfoList(settingData.getCurrentAccountInfo().getSharePrefTag());
                    if(data!=null && data.size()>0){
                        for (int j = 0;j<data.size();j++){
                            // The sender is attached only when a cached worker matches. Otherwise
                            // the message has no user set.
                            if(sendId == data.get(j).getUserId()){
                                unReadMsgInfo.setUserInfo(data.get(j));
                                break;
                            }
                        }
                    }
                    // The count is the total for this type from the first pass, not the position
                    // of the record.
                    unReadMsgInfo.setCount(counts[msgType]);
                }
                // Non-null whenever counts[msgType] was positive, because the same type test drove
                // both passes.
                if (unReadMsgInfo != null)
                {
                    unReadMsgInfoList.add(unReadMsgInfo);
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            unReadMsgInfoList = null;
        }
        return unReadMsgInfoList;
    }

    /**
     * 解析日程评论列表信息，Json数组转List<CommentInfo>
     *
     * @param strJson
     *            评论信息列表Json数组
     * @return List<CommentInfo> 评论信息列表
     */
    public static List<CommentInfo> parseScheduleCommentInfoList(Context context, String strJson)
    {
        // Parses the bare-array reply format with snake_case keys instead of the code/data
        // envelope. Each comment's author is built from fields in the record itself, not from the
        // worker cache.
        List<CommentInfo> commentInfoList = null;
        if (strJson == null || "".equals(strJson))
        {
            return null;
        }
        // Any reply containing [NO] anywhere gives null, and so does one containing [YES]. Only
        // text free of both markers reaches the JSON parser.
        if (strJson == null || strJson.equals("") || -1 != strJson.indexOf("[NO]"))
        {
            return null;
        }
        else if (-1 != strJson.indexOf("[YES]"))
        {
            return null;
        }
        else
        {
            try
            {
                // The whole reply must be a JSON array. An object or plain text throws and is
                // caught below, giving null.
                JSONArray jArry = new JSONArray(strJson);
                if (jArry.length() <= 0)
                {
                    return null;
                }
                else
                {
                    commentInfoList = new ArrayList<CommentInfo>();
                    JSONObject jsonObj = null;
                    for (int i = 0; i < jArry.length(); i++)
                    {
                        jsonObj = jArry.getJSONObject(i);
                        DepartmentInfo departmentInfo = new DepartmentInfo();
                        UserInfo workerInfo = new UserInfo();
                        CommentInfo commentInfo = new CommentInfo();
                        // String.format("%s", key) yields the key unchanged. Every one of these
                        // fields is mandatory, so one incomplete record makes the whole list null.
                        int uid = jsonObj.getInt(String.format("%s", "worker_id"));
                        String name = jsonObj.getString(String.format("%s", "name"));
                        String email = jsonObj.getString(String.format("%s", "email"));
                        String password = jsonObj.getString(String.format("%s", "password"));
                        String post = jsonObj.getString(String.format("%s", "post"));
                        int sex = jsonObj.getInt(String.format("%s", "sex"));
                        int workerState = jsonObj.getInt(String.format("%s", "worker_state"));
                        String departmentName = jsonObj.getString(String.format("%s", "department_name"));
                        String description = jsonObj.getString(String.format("%s", "worker_desc"));
                        int level = jsonObj.getInt(String.format("%s", "level"));
                        String telephone = jsonObj.getString(String.format("%s", "tel"));
                        int departmentId = jsonObj.getInt(String.format("%s", "department_id"));
                        int tid = jsonObj.getInt(String.format("%s", "schedule_comment_id"));
                        String ctime = jsonObj.getString(String.format("%s", "schedule_comment_time"));
                        String ccontent = jsonObj.getString(String.format("%s", "schedule_comment_content"));
                        // The department of the comment author is built from department_id and
                        // department_name in the same record.
                        departmentInfo.setDepartmentId(departmentId);
                        departmentInfo.setDepartmentName(departmentName);
                        workerInfo.setDepartmentInfo(departmentInfo);
                        workerInfo.setUserId(uid);
                        workerInfo.setUserName(name);
                        workerInfo.setPassword(password);
                        workerInfo.setPost(post);
                        workerInfo.setSex(sex);
                        workerInfo.setEmail(email);
                        workerInfo.setTelephone(telephone);
                        workerInfo.setDescription(description);
                        workerInfo.setWorkerLevel(level);
                        workerInfo.setWorkerState(workerState);
                        commentInfo.setCommentUserInfo(workerInfo);
                        commentInfo.setId(tid);
                        // Time and content come from the schedule_comment_* keys and are stored
                        // without removing the text null.
                        commentInfo.setTime(ctime);
                        commentInfo.setContent(ccontent);
                        commentInfoList.add(i, commentInfo);
                    }
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
                commentInfoList = null;
            }
        }
        return commentInfoList;
    }

    /**
     * Parses the bare-array format and uses only its first element as a single schedule. It
     * returns null unless both the leader and the creator are found in the cached worker list.
     */
    public static ScheduleInfo parseScheduleInjoyInfo(Context context, String recPackage)
    {
        // Logs the raw reply at error level. String.valueOf makes a null package print as the text
        // null instead of throwing.
        Log.e("schedule--json-------", String.valueOf(recPackage));
        ScheduleInfo scheduleInfo = null;
        if (recPackage != null && !"".equals(recPackage))
        {
            if (recPackage == null || recPackage.equals("") || -1 != recPackage.indexOf("[NO]")
                    || -1 != recPackage.indexOf("[YES]"))
            {
                return null;
            }
            else
            {
                try
                {
                    SettingData settingData = new SettingData(context);
                    // The cached worker list is loaded before the array is parsed, so an absent
                    // current account fails here and is caught as null.
                    List<UserInfo> workerInfoList = settingData.getHisWorkerInfoList(settingData
                            .getCurrentAccountInfo().getSharePrefTag());
                    JSONArray jArry = new JSONArray(recPackage);
                    if (jArry.length() <= 0)
                    {
                        return null;
                    }
                    else
                    {
                        // Elements after index 0 are ignored.
                        JSONObject jsonObj = jArry.getJSONObject(0);
                        scheduleInfo = new ScheduleInfo();
                        int tid = jsonObj.getInt(String.format("%s", "schedule_id"));
                        String name = jsonObj.getString(String.format("%s", "schedule_time"));
                        String title = jsonObj.getString(String.format("%s", "schedule_title"));
                        String content = jsonObj.getString(String.format("%s", "schedule_content"));
                        int state = jsonObj.getInt(String.format("%s", "schedule_state"));
                        int type = jsonObj.getInt(String.format("%s", "schedule_type"));
                        String progress = jsonObj.getString(String.format("%s", "schedule_process"));
                        String stime = jsonObj.getString(String.format("%s", "schedule_start_time"));
                        String etime = jsonObj.getString(String.format("%s", "schedule_end_time"));
                        String cStime = jsonObj.getString(String.format("%s", "schedule_comment_time"));
                        // The two alert times and the abnormal time are mandatory integers.
                        // agreement_id is kept as a string.
                        int firstTimeNum = jsonObj.getInt(String.format("%s", "schedule_alert_time1"));
                        int secondTimeNum = jsonObj.getInt(String.format("%s", "schedule_alert_time2"));
                        int abnormalTimeNum = jsonObj.getInt(String.format("%s", "schedule_abnormal_time"));
                        String agreementId = jsonObj.getString(String.format("%s", "agreement_id"));
                        scheduleInfo.setId(tid);
                        scheduleInfo.setEndTime(name);
                        scheduleInfo.setTitle(title);
                        scheduleInfo.setContent(content);
                        scheduleInfo.setState(state);
                        scheduleInfo.setType(type);
                        scheduleInfo.setProgress(progress);
                        scheduleInfo.setStartTime(stime);
                        scheduleInfo.setEndTime(etime);
                        scheduleInfo.setScheduleCommentTime(cStime);
                        scheduleInfo.setScheduleFirstAlertTime(firstTimeNum);
                        scheduleInfo.setScheduleSecondAlertTime(secondTimeNum);
                        scheduleInfo.setScheduleAbnormalAlertTime(abnormalTimeNum);
                        scheduleInfo.setAgreementId(agreementId);
                        // Leader and creator ids are compared as text against String.valueOf of
                        // each cached user id. For example, "12" matches id 12, but "012" does
                        // not.
                        String leaderId = jsonObj.getString(String.format("%s", "schedule_leader_uid"));
                        String senderId = jsonObj.getString(String.format("%s", "schedule_add_uid"));
                        boolean testLeaderFlag = false;
                        boolean testSendFlag = false;
                        if (workerInfoList != null && workerInfoList.size() > 0)
                        {
                            // The loop has no break, so if several cached users share the id, the
                            // last one is kept for leader and for creator.
                            for (int i = 0; i < workerInfoList.size(); i++)
                            {
                                UserInfo info = workerInfoList.get(i);
                                if (leaderId.equals(String.valueOf(info.getUserId())))
                                {
                                    scheduleInfo.setLeaderInfo(info);
                                    testLeaderFlag = true;
                                }
                                if (senderId.equals(String.valueOf(info.getUserId())))
                                {
                                    scheduleInfo.setCreatorInfo(info);
                                    testSendFlag = true;
                                }
                            }
                        }
                        // Either id missing from the cache makes the method return null, even
                        // though all other fields were read successfully.
                        if (!testLeaderFlag || !testSendFlag)
                        {
                            return null;
                        }

                        // Both id lists are mandatory keys, though they may be empty strings. An
                        // empty string skips the corresponding list, and it is then never set.
                        String departIds = jsonObj.getString(String.format("%s", "department_injoy_ids"));
                        String idsString = jsonObj.getString(String.format("%s", "worker_injoy_ids"));
                        if (departIds == null || departIds.length() <= 0)
                        {

                        }
                        else
                        {
                            // Example: "3;7" splits into ["3","7"], and each id is matched against
                            // the cached departments in that order. A value of just ";" splits
                            // into an empty array, so no list is set. Unknown ids are dropped, and
                            // a repeated id adds its department twice.
                            String[] ids = departIds.split(";");
                            if (ids == null || ids.length <= 0)
                            {

                            }
                            else
                            {
                                List<DepartmentInfo> departmentInfoList = new ArrayList<DepartmentInfo>();
                                // The department cache is read only when the reply names at least
                                // one department id.
                                List<DepartmentInfo> departInfoList = settingData.getHisDepartmentInfoList(settingData
                                        .getCurrentAccountInfo().getSharePrefTag());
                                if (departInfoList != null && departInfoList.size() > 0)
                                {
                                    for (int i = 0; i < ids.length; i++)
                                    {
                                        for (int j = 0; j < departInfoList.size(); j++)
                                        {
                                            DepartmentInfo info = departInfoList.get(j);
                                            if (ids[i].equals(String.valueOf(info.getDepartmentId())))
                                            {
                                                departmentInfoList.add(info);
                                            }
                                        }
                                    }
                                }
                                // The list is set even when the cache was empty, giving an empty
                                // list rather than leaving it unset.
                                scheduleInfo.setInjoyDepartmentInfoList(departmentInfoList);
                            }
                        }
                        if (idsString == null || idsString.length() <= 0)
                        {

                        }
                        else
                        {
                            // Works like the department ids above, splitting on ";" and matching
                            // each id as text against the cached workers. The result follows the
                            // order of the id string.
                            String[] ids = idsString.split(";");
                            if (ids == null || ids.length <= 0)
                            {

                            }
                            else
                            {
                                List<UserInfo> userInfoList = new ArrayList<UserInfo>();
                                // This reloads the same cached worker list already held in
                                // workerInfoList.
                                List<UserInfo> userInfolist = settingData.getHisWorkerInfoList(settingData
                                        .getCurrentAccountInfo().getSharePrefTag());
                                if (userInfolist != null && userInfolist.size() > 0)
                                {
                                    for (int i = 0; i < ids.length; i++)
                                    {
                                        for (int j = 0; j < userInfolist.size(); j++)
                                        {
                                            UserInfo info = userInfolist.get(j);
                                            if (ids[i].equals(String.valueOf(info.getUserId())))
                                            {
                                                userInfoList.add(info);
                                            }
                                        }
                                    }
                                }
                                scheduleInfo.setInjoyUserInfoList(userInfoList);
                            }
                        }
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    scheduleInfo = null;
                }
            }
        }
        else
        {
            return null;
        }
        return scheduleInfo;
    }

    /**
     * Applies the same per-record rules as parseScheduleInjoyInfo to every element. A single
     * schedule whose leader or creator is not cached makes the whole list null, not just that
     * entry.
     */
    public static List<ScheduleInfo> parseInjoyScheduleInfoList(Context context, String recPackage)
    {
        List<ScheduleInfo> scheduleInfoList = null;
        ScheduleInfo scheduleInfo = null;
        if (recPackage != null && !"".equals(recPackage))
        {
            if (recPackage == null || recPackage.equals("") || -1 != recPackage.indexOf("[NO]")
                    || -1 != recPackage.indexOf("[YES]"))
            {
                return null;
            }
            else
            {
                try
                {
                    JSONArray jArry = new JSONArray(recPackage);
                    if (jArry.length() <= 0)
                    {
                        return null;
                    }
                    else
                    {
                        // The SettingData and worker cache are created once before the loop here,
                        // unlike the envelope parsers that rebuild them for every record.
                        SettingData settingData = new SettingData(context);
                        List<UserInfo> workerInfoList = settingData.getHisWorkerInfoList(settingData
                                .getCurrentAccountInfo().getSharePrefTag());
                        scheduleInfoList = new ArrayList<ScheduleInfo>();
                        JSONObject jsonObj = null;
                        for (int i = 0; i < jArry.length(); i++)
                        {
                            jsonObj = jArry.getJSONObject(i);
                            scheduleInfo = new ScheduleInfo();
                            int tid = jsonObj.getInt(String.format("%s", "schedule_id"));
                            String name = jsonObj.getString(String.format("%s", "schedule_time"));
                            String title = jsonObj.getString(String.format("%s", "schedule_title"));
                            String content = jsonObj.getString(String.format("%s", "schedule_content"));
                            int state = jsonObj.getInt(String.format("%s", "schedule_state"));
                            int type = jsonObj.getInt(String.format("%s", "schedule_type"));
                            String progress = jsonObj.getString(String.format("%s", "schedule_process"));
                            String stime = jsonObj.getString(String.format("%s", "schedule_start_time"));
                            String etime = jsonObj.getString(String.format("%s", "schedule_end_time"));
                            String cStime = jsonObj.getString(String.format("%s", "schedule_comment_time"));
                            int firstTimeNum = jsonObj.getInt(String.format("%s", "schedule_alert_time1"));
                            int secondTimeNum = jsonObj.getInt(String.format("%s", "schedule_alert_time2"));
                            int abnormalTimeNum = jsonObj.getInt(String.format("%s", "schedule_abnormal_time"));
                            String agreementId = jsonObj.getString(String.format("%s", "agreement_id"));
                            scheduleInfo.setId(tid);
                            scheduleInfo.setEndTime(name);
                            scheduleInfo.setTitle(title);
                            scheduleInfo.setContent(content);
                            scheduleInfo.setState(state);
                            scheduleInfo.setType(type);
                            scheduleInfo.setProgress(progress);
                            scheduleInfo.setStartTime(stime);
                            scheduleInfo.setEndTime(etime);
                            scheduleInfo.setScheduleCommentTime(cStime);
                            scheduleInfo.setScheduleFirstAlertTime(firstTimeNum);
                            scheduleInfo.setScheduleSecondAlertTime(secondTimeNum);
                            scheduleInfo.setScheduleAbnormalAlertTime(abnormalTimeNum);
                            scheduleInfo.setAgreementId(agreementId);
                            String leaderId = jsonObj.getString(String.format("%s", "schedule_leader_uid"));
                            String senderId = jsonObj.getString(String.format("%s", "schedule_add_uid"));
                            boolean testLeaderFlag = false;
                            boolean testSendFlag = false;
                            // Leader and creator are matched as text against the cached user ids.
                            // With no break, the last match wins.
                            if (workerInfoList != null && workerInfoList.size() > 0)
                            {
                                for (int j = 0; j < workerInfoList.size(); j++)
                                {
                                    UserInfo info = workerInfoList.get(j);
                                    if (leaderId.equals(String.valueOf(info.getUserId())))
                                    {
                                        scheduleInfo.setLeaderInfo(info);
                                        testLeaderFlag = true;
                                    }
                                    if (senderId.equals(String.valueOf(info.getUserId())))
                                    {
                                        scheduleInfo.setCreatorInfo(info);
                                        testSendFlag = true;
                                    }
                                }
                            }
                            // Returning from inside the loop drops the schedules already built, so
                            // callers get the full list or null.
                            if (!testLeaderFlag || !testSendFlag)
                            {
                                return null;
                            }

                            String departIds = jsonObj.getString(String.format("%s", "department_injoy_ids"));
                            String idsString = jsonObj.getString(String.format("%s", "worker_injoy_ids"));
                            if (departIds == null || departIds.length() <= 0)
                            {

                            }
                            else
                            {
                                // Splitting on ";" here works the same way as in
                                // parseScheduleInjoyInfo. A string holding only separators yields
                                // no ids, and then no list is set.
                                String[] ids = departIds.split(";");
                                if (ids == null || ids.length <= 0)
                                {

                                }
                                else
                                {
                                    List<DepartmentInfo> departmentInfoList = new ArrayList<DepartmentInfo>();
                                    List<DepartmentInfo> departInfoList = settingData.getHisDepartmentInfoList(settingData
                                            .getCurrentAccountInfo().getSharePrefTag());
                                    if (departInfoList != null && departInfoList.size() > 0)
                                    {
                                        for (int j = 0; j < ids.length; j++)
                                        {
                                            for (int k = 0; k < departInfoList.size(); k++)
                                            {
                                                DepartmentInfo info = departInfoList.get(k);
                                                if (ids[j].equals(String.valueOf(info.getDepartmentId())))
                                                {
                                                    departmentInfoList.add(info);
                                                }
                                            }
                                        }
                                    }
                                    scheduleInfo.setInjoyDepartmentInfoList(departmentInfoList);
                                }
                            }
                            if (idsString == null || idsString.length() <= 0)
                            {

                            }
                            else
                            {
                                String[] ids = idsString.split(";");
                                if (ids == null || ids.length <= 0)
                                {

                                }
                                else
                                {
                                    List<UserInfo> userInfoList = new ArrayList<UserInfo>();
                                    // The worker cache is loaded again from settings for each
                                    // schedule that lists participant ids.
                                    List<UserInfo> userInfolist = settingData.getHisWorkerInfoList(settingData
                                            .getCurrentAccountInfo().getSharePrefTag());
                                    if (userInfolist != null && userInfolist.size() > 0)
                                    {
                                        for (int j = 0; j < ids.length; j++)
                                        {
                                            for (int k = 0; k < userInfolist.size(); k++)
                                            {
                                                UserInfo info = userInfolist.get(k);
                                                if (ids[j].equals(String.valueOf(info.getUserId())))
                                                {
                                                    userInfoList.add(info);
                                                }
                                            }
                                        }
                                    }
                                    scheduleInfo.setInjoyUserInfoList(userInfoList);
                                }
                            }
                            // Entries keep the array's order.
                            scheduleInfoList.add(i, scheduleInfo);
                        }
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    scheduleInfoList = null;
                }
            }
        }
        else
        {
            return null;
        }
        return scheduleInfoList;
    }

    public static List<UserInfo> parseInjoyerInfoList(String strJson)
    {
        // Expects {"code":2,"data":[...]} where each element carries a priUserId. Each id is
        // mapped to the cached UserInfo with that id.
        List<UserInfo> workerInfoList = null;
        if (strJson == null || "".equals(strJson))
        {
            return null;
        }
        try
        {
            JSONObject jObject = new JSONObject(strJson);
            int code = jObject.getInt("code");
            if (code != 2)
            {
                return null;
            }
            JSONArray jArry = jObject.getJSONArray("data");
            if (jArry.length() <= 0)
            {
                return null;
            }
            workerInfoList = new ArrayList<UserInfo>();
            JSONObject jsonObj = null;
            for (int i = 0; i < jArry.length(); i++)
            {
                jsonObj = jArry.getJSONObject(i);
                // Only priUserId is read from each element. All other user data comes from the
                // cache.
                int uid = jsonObj.getInt("priUserId");
                //从本地将工作人员数据全部获取进行对比
                SettingData settingData = new SettingData(ExecutionApplication.initContext());
                List<UserInfo> data = settingData.getHisWorkerInfoList(settingData.getCurrentAccountInfo().getSharePrefTag());
                if(data!=null && data.size()>0){
                    for (int j = 0;j<data.size();j++){
                        // Ids not found in the cache are skipped silently. The result can
                        // therefore be shorter than data, or empty but non-null when nothing
                        // matches.
                        if(uid == data.get(j).getUserId()){
                            workerInfoList.add(data.get(j));
                            break;
                        }
                    }
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            workerInfoList = null;
        }
        return workerInfoList;
    }
    
    
    /**
     * 解析节点列表信息，Json数组转List<NodeInfo>
     *
     * @param strJson
     *            节点列表Json数组
     * @return List<NodeInfo> 节点列表
     */
    public static List<NodeInfo> parseNodeInfoList(Context context, String strJson)
    {
        // Parses the bare-array node format with node_first_* keys. It shows a "No node" toast
        // both for a [YES] reply and for an empty array.
        List<NodeInfo> scheduleNodeInfoList = null;
        if (strJson == null || "".equals(strJson))
        {
            return null;
        }
        if (strJson == null || strJson.equals("") || -1 != strJson.indexOf("[NO]"))
        {
            return null;
        }
        else if (-1 != strJson.indexOf("[YES]"))
        {
            // Toast.makeText needs a thread with a Looper, such as the main thread. This call sits
            // outside the try block, so its exceptions reach the caller.
            Toast.makeText(context, "No node", Toast.LENGTH_SHORT).show();
            return null;
        }
        else
        {
            try
            {
                JSONArray jArry = new JSONArray(strJson);
                if (jArry.length() <= 0)
                {
                    // This toast is inside the try, so a failure to show it would be caught and
                    // turn the result into null.
                    Toast.makeText(context, "No node", Toast.LENGTH_SHORT).show();
                    return null;
                }
                else
                {
                    scheduleNodeInfoList = new ArrayList<NodeInfo>();
                    JSONObject jsonObj = null;
                    for (int i = 0; i < jArry.length(); i++)
                    {
                        jsonObj = jArry.getJSONObject(i);
                        NodeInfo nodeInfo = new NodeInfo();
                        // All five node_first_* fields are mandatory. The node id, title, end
                        // time, state and parent schedule id are the only fields this format
                        // fills.
                        int id = jsonObj.getInt(String.format("%s", "node_first_id"));
                        String name = jsonObj.getString(String.format("%s", "node_first_name"));
                        String endTime = jsonObj.getString(String.format("%s", "node_first_time"));
                        int state = jsonObj.getInt(String.format("%s", "node_first_state"));
                        int scheduleId = jsonObj.getInt(String.format("%s", "node_first_schedule_id"));
                        nodeInfo.setId(id);
                        nodeInfo.setTitle(name);
                        nodeInfo.setEndTime(endTime);
                        nodeInfo.setState(state);
                        nodeInfo.setScheduleId(scheduleId);
                        scheduleNodeInfoList.add(i, nodeInfo);
                    }
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
                scheduleNodeInfoList = null;
            }
        }
        return scheduleNodeInfoList;
    }
    

    /**
     * 解析留言信息，将文本转换为List<BoardInfo>
     *
     * @param strJson
     *            接收留言字符串
     * @return List<BoardInfo> 留言信息
     */
    public static List<BoardInfo> parseMessageInfoList(Context context, String strJson)
    {
        // Parses bare-array board messages, reverses their order and marks each one as received
        // (1) or sent (0) relative to the current account.
        List<BoardInfo> messageInfoList = null;
        if (strJson == null || "".equals(strJson))
        {
            return null;
        }
        if (strJson == null || strJson.equals("") || -1 != strJson.indexOf("[NO]"))
        {
            return null;
        }
        else if (-1 != strJson.indexOf("[YES]"))
        {
            return null;
        }
        else
        {
            try
            {
                JSONArray jArry = new JSONArray(strJson);
                if (jArry.length() <= 0)
                {
                    return null;
                }
                else
                {
                    messageInfoList = new ArrayList<BoardInfo>();
                    JSONObject jsonObj = null;
                    SettingData settingData = new SettingData(context);
                    // The current account is read once. If it is null, the first getUserId call
                    // throws inside the try and the whole result becomes null.
                    UserInfo loginInfo = settingData.getCurrentAccountInfo();
                    // Iterates from the last element to the first. With three elements, i=2 goes
                    // to position 0, i=1 to position 1 and i=0 to position 2, so the list comes
                    // out in reverse server order.
                    for (int i = jArry.length() - 1; i >= 0; i--)
                    {
                        jsonObj = jArry.getJSONObject(i);
                        BoardInfo messageInfo = new BoardInfo();
                        // message_id, msg_content, rec_uid, send_uid and msg_time are all
                        // mandatory.
                        int tid = jsonObj.getInt(String.format("%s", "message_id"));
                        String content = jsonObj.getString(String.format("%s", "msg_content"));
                        int receivedId = jsonObj.getInt(String.format("%s", "rec_uid"));
                        int sendId = jsonObj.getInt(String.format("%s", "send_uid"));
                        String stime = jsonObj.getString(String.format("%s", "msg_time"));
                        messageInfo.setId(tid);
                        messageInfo.setContent(content);
                        messageInfo.setTime(stime);
                        //1: 接收的留言，0: 发送的留言
                        if (loginInfo.getUserId() == receivedId)
                        {
                            messageInfo.setMessageType(1);
                        }
                        else if (loginInfo.getUserId() == sendId)
                        {
                            // If the user is both receiver and sender, the first branch applies
                            // and the type is 1. If the user is neither, setMessageType is not
                            // called.
                            messageInfo.setMessageType(0);
                        }
                        // The insert index (length - 1) - i always equals the current list size,
                        // so each insert is effectively an append.
                        messageInfoList.add((jArry.length() - 1) - i, messageInfo);
                    }
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
                messageInfoList = null;
            }
        }
        return messageInfoList;
    }

    /**
     * 解析版本信息，将文本转换为versionInfo
     *
     * @param strJson
     *            版本信息
     * @return VersionInfo 版本信息
     */
    public static VersionInfo parseVersionInfo(Context context, String strJson)
    {
        // Reads a plain object with hyphenated keys and no code/data envelope. All four fields are
        // required, otherwise the method returns null.
        VersionInfo versionInfo = null;
        if (strJson == null || "".equals(strJson))
        {
            return null;
        }
        try
        {
            JSONObject jsonObj = new JSONObject(strJson);
            // The key is version-desc with a hyphen, so it cannot be replaced by a camelCase name.
            String desc = jsonObj.getString(String.format("%s", "version-desc"));
            int code = jsonObj.getInt(String.format("%s", "version-code"));
            String name = jsonObj.getString(String.format("%s", "version-name"));
            String url = jsonObj.getString(String.format("%s", "download-url"));
            versionInfo = new VersionInfo();
            versionInfo.setDescription(desc);
            versionInfo.setVersionCode(code);
            versionInfo.setVersionName(name);
            versionInfo.setDownloadUrl(url);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            versionInfo = null;
        }
        return versionInfo;
    }
    
    
    
    /**
     * 解析协议信息，将文本转换为List<AgreementInfo>
     *
     * @param strJson
     *            协议信息
     * @return List<AgreementInfo> 协议信息
     */
    public static List<AgreementInfo> parseAgreementInfoList(Context context, String strJson)
    {
        // Parses a bare array of agreement records, each combining company details and agreement
        // terms. Every field is mandatory and read as a string.
        List<AgreementInfo> agreementInfoList = null;
        if (strJson == null || "".equals(strJson))
        {
            return null;
        }
        if (strJson == null || strJson.equals("") || -1 != strJson.indexOf("[NO]"))
        {
            return null;
        }
        else if (-1 != strJson.indexOf("[YES]"))
        {
            return null;
        }
        else
        {
            try
            {
                JSONArray jArry = new JSONArray(strJson);
                if (jArry.length() <= 0)
                {
                    return null;
                }
                else
                {
                    agreementInfoList = new ArrayList<AgreementInfo>();
                    JSONObject jsonObj = null;
                    for(int i = 0;i<jArry.length();i++){
                        jsonObj = jArry.getJSONObject(i);
                        CompanyInfo companyInfo = new CompanyInfo();
                        AgreementInfo agreementInfo = new AgreementInfo();
                        // The company fields come from company_* keys of the same record. Each
                        // record gets its own CompanyInfo.
                        String companyId = jsonObj.getString(String.format("%s", "company_id"));
                        String companyName = jsonObj.getString(String.format("%s", "company_name"));
                        String companyAddr = jsonObj.getString(String.format("%s", "company_addr"));
                        String companyTel = jsonObj.getString(String.format("%s", "company_tel"));
                        String companyEmail = jsonObj.getString(String.format("%s", "company_email"));
                        String companyDesc = jsonObj.getString(String.format("%s", "company_desc"));
                        companyInfo.setCompanyName(companyName);
                        companyInfo.setCompanyAddress(companyAddr);
                        companyInfo.setCompanyTel(companyTel);
                        companyInfo.setCompanyEmail(companyEmail);
                        companyInfo.setCompanyDescription(companyDesc);
                        agreementInfo.setCompanyInfo(companyInfo);
                        // The agreement id, money and times are kept as strings exactly as the
                        // server sent them.
                        String id = jsonObj.getString(String.format("%s", "agreement_id"));
                        String name = jsonObj.getString(String.format("%s", "agreement_name"));
                        String content = jsonObj.getString(String.format("%s", "agreement_content"));
                        String fparty = jsonObj.getString(String.format("%s", "agreement_first"));
                        String sparty = jsonObj.getString(String.format("%s", "agreement_second"));
                        String stime = jsonObj.getString(String.format("%s", "agreement_start_time"));
                        String etime = jsonObj.getString(String.format("%s", "agreement_end_time"));
                        String money = jsonObj.getString(String.format("%s", "agreement_money"));
                        String note = jsonObj.getString(String.format("%s", "agreement_note"));
                        agreementInfo.setAgreementId(id);
                        agreementInfo.setAgreementName(name);
                        agreementInfo.setAgreementFirst(fparty);
                        agreementInfo.setAgreementSecond(sparty);
                        agreementInfo.setAgreementContent(content);
                        agreementInfo.setAgreementStartTime(stime);
                        agreementInfo.setAgreementEndTime(etime);
                        agreementInfo.setAgreementMoney(money);
                        agreementInfo.setAgreementNote(note);
                        // The order follows the server array.
                        agreementInfoList.add(i,agreementInfo);
                    }
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
                agreementInfoList = null;
            }
        }
        return agreementInfoList;
    }

    /**
     * 解析销售信息，Json数组转List<SaleInfo>
     *
     * @param context
     *            上下文
     * @param strJson
     *            销售Json数组
     * @return List<SaleInfo> 销售
     */
    public static List<SaleInfo> parseSaleInfoList(Context context, String strJson)
    {
        // Parses a bare array of yearly sales plans. Each record holds twelve plan, real and feat
        // months plus the embedded worker, and the method derives year, quarter and current-period
        // totals from them.
        List<SaleInfo> saleInfoList = null;
        if (strJson == null || "".equals(strJson))
        {
            return null;
        }
        if (strJson == null || strJson.equals("") || -1 != strJson.indexOf("[NO]"))
        {
            return null;
        }
        else if (-1 != strJson.indexOf("[YES]"))
        {
            return null;
        }
        else
        {
            try
            {
                JSONArray jArry = new JSONArray(strJson);
                if (jArry.length() <= 0)
                {
                    // Unlike the other parsers, an empty array gives an empty list rather than
                    // null, so callers can show an empty table.
                    return new ArrayList<SaleInfo>();
                }
                else
                {
                    saleInfoList = new ArrayList<SaleInfo>();
                    JSONObject jsonObj = null;
                    for(int i = 0;i<jArry.length();i++) {
                        jsonObj = jArry.getJSONObject(i);
                        SaleInfo saleInfo = new SaleInfo();
                        DepartmentInfo departmentInfo = new DepartmentInfo();
                        UserInfo workerInfo = new UserInfo();
                        // All 36 monthly figures and the identifying fields are mandatory
                        // integers. One missing value fails the whole list.
                        int planId = jsonObj.getInt(String.format("%s", "sales_plan_id"));
                        int year = jsonObj.getInt(String.format("%s", "sales_year"));
                        int real_add = jsonObj.getInt(String.format("%s", "sales_real_add"));
                        String real_timestamp = jsonObj.getString(String.format("%s", "sales_real_timestamp"));
                        int feat_add = jsonObj.getInt(String.format("%s", "sales_feat_add"));
                        String feat_timestamp = jsonObj.getString(String.format("%s", "sales_feat_timestamp"));
                        int month1Plan = jsonObj.getInt(String.format("%s", "sales_plan_month1"));
                        int month2Plan = jsonObj.getInt(String.format("%s", "sales_plan_month2"));
                        int month3Plan = jsonObj.getInt(String.format("%s", "sales_plan_month3"));
                        int month4Plan = jsonObj.getInt(String.format("%s", "sales_plan_month4"));
                        int month5Plan = jsonObj.getInt(String.format("%s", "sales_plan_month5"));
                        int month6Plan = jsonObj.getInt(String.format("%s", "sales_plan_month6"));
                        int month7Plan = jsonObj.getInt(String.format("%s", "sales_plan_month7"));
                        int month8Plan = jsonObj.getInt(String.format("%s", "sales_plan_month8"));
                        int month9Plan = jsonObj.getInt(String.format("%s", "sales_plan_month9"));
                        int month10Plan = jsonObj.getInt(String.format("%s", "sales_plan_month10"));
                        int month11Plan = jsonObj.getInt(String.format("%s", "sales_plan_month11"));
                        int month12Plan = jsonObj.getInt(String.format("%s", "sales_plan_month12"));
                        int month1Real = jsonObj.getInt(String.format("%s", "sales_real_month1"));
                        int month2Real = jsonObj.getInt(String.format("%s", "sales_real_month2"));
                        int month3Real = jsonObj.getInt(String.format("%s", "sales_real_month3"));
                        int month4Real = jsonObj.getInt(String.format("%s", "sales_real_month4"));
                        int month5Real = jsonObj.getInt(String.format("%s", "sales_real_month5"));
                        int month6Real = jsonObj.getInt(String.format("%s", "sales_real_month6"));
                        int month7Real = jsonObj.getInt(String.format("%s", "sales_real_month7"));
                        int month8Real = jsonObj.getInt(String.format("%s", "sales_real_month8"));
                        int month9Real = jsonObj.getInt(String.format("%s", "sales_real_month9"));
                        int month10Real = jsonObj.getInt(String.format("%s", "sales_real_month10"));
                        int month11Real = jsonObj.getInt(String.format("%s", "sales_real_month11"));
                        int month12Real = jsonObj.getInt(String.format("%s", "sales_real_month12"));
                        int month1Feat = jsonObj.getInt(String.format("%s", "sales_feat_month1"));
                        int month2Feat = jsonObj.getInt(String.format("%s", "sales_feat_month2"));
                        int month3Feat = jsonObj.getInt(String.format("%s", "sales_feat_month3"));
                        int month4Feat = jsonObj.getInt(String.format("%s", "sales_feat_month4"));
                        int month5Feat = jsonObj.getInt(String.format("%s", "sales_feat_month5"));
                        int month6Feat = jsonObj.getInt(String.format("%s", "sales_feat_month6"));
                        int month7Feat = jsonObj.getInt(String.format("%s", "sales_feat_month7"));
                        int month8Feat = jsonObj.getInt(String.format("%s", "sales_feat_month8"));
                        int month9Feat = jsonObj.getInt(String.format("%s", "sales_feat_month9"));
                        int month10Feat = jsonObj.getInt(String.format("%s", "sales_feat_month10"));
                        int month11Feat = jsonObj.getInt(String.format("%s", "sales_feat_month11"));
                        int month12Feat = jsonObj.getInt(String.format("%s", "sales_feat_month12"));
                        saleInfo.setSaleYear(year);
                        saleInfo.setSaleId(planId);
                        saleInfo.setRealTimeStamp(real_timestamp);
                        saleInfo.setFeatTimeStamp(feat_timestamp);
                        // The daily increment is kept only when the timestamp, formatted by
                        // ProcessAssistant.getCurrentDate with option 1, equals today's value in
                        // the same format. Otherwise it is reset to 0, so an increment recorded on
                        // another day shows as 0. An empty timestamp also gives 0.
                        if(!"".equals(real_timestamp) && ProcessAssistant.getCurrentDate(1).equals(ProcessAssistant.getCurrentDate(real_timestamp,1))){
                            saleInfo.setRealAdd(real_add);
                        }else {
                            saleInfo.setRealAdd(0);
                        }
                        // The feat increment follows the same rule with its own timestamp.
                        if(!"".equals(feat_timestamp) && ProcessAssistant.getCurrentDate(1).equals(ProcessAssistant.getCurrentDate(feat_timestamp,1))){
                            saleInfo.setFeatAdd(feat_add);
                        }else {
                            saleInfo.setFeatAdd(0);
                        }
                        saleInfo.setPlanMonth1(month1Plan);
                        saleInfo.setPlanMonth2(month2Plan);
                        saleInfo.setPlanMonth3(month3Plan);
                        saleInfo.setPlanMonth4(month4Plan);
                        saleInfo.setPlanMonth5(month5Plan);
                        saleInfo.setPlanMonth6(month6Plan);
                        saleInfo.setPlanMonth7(month7Plan);
                        saleInfo.setPlanMonth8(month8Plan);
                        saleInfo.setPlanMonth9(month9Plan);
                        saleInfo.setPlanMonth10(month10Plan);
                        saleInfo.setPlanMonth11(month11Plan);
                        saleInfo.setPlanMonth12(month12Plan);
                        saleInfo.setRealMonth1(month1Real);
                        saleInfo.setRealMonth2(month2Real);
                        saleInfo.setRealMonth3(month3Real);
                        saleInfo.setRealMonth4(month4Real);
                        saleInfo.setRealMonth5(month5Real);
                        saleInfo.setRealMonth6(month6Real);
                        saleInfo.setRealMonth7(month7Real);
                        saleInfo.setRealMonth8(month8Real);
                        saleInfo.setRealMonth9(month9Real);
                        saleInfo.setRealMonth10(month10Real);
                        saleInfo.setRealMonth11(month11Real);
                        saleInfo.setRealMonth12(month12Real);
                        saleInfo.setFeatMonth1(month1Feat);
                        saleInfo.setFeatMonth2(month2Feat);
                        saleInfo.setFeatMonth3(month3Feat);
                        saleInfo.setFeatMonth4(month4Feat);
                        saleInfo.setFeatMonth5(month5Feat);
                        saleInfo.setFeatMonth6(month6Feat);
                        saleInfo.setFeatMonth7(month7Feat);
                        saleInfo.setFeatMonth8(month8Feat);
                        saleInfo.setFeatMonth9(month9Feat);
                        saleInfo.setFeatMonth10(month10Feat);
                        saleInfo.setFeatMonth11(month11Feat);
                        saleInfo.setFeatMonth12(month12Feat);
                        // The yearly figure is the sum of the twelve months, and each quarter is
                        // the sum of three consecutive months. For example, plans of 10, 20 and 30
                        // for months 1 to 3 give a first quarter of 60.
                        saleInfo.setPlanYear(month1Plan+month2Plan+month3Plan+month4Plan+month5Plan+month6Plan+month7Plan+month8Plan+month9Plan+month10Plan+month11Plan + month12Plan);
                        saleInfo.setPlanQuarter1(month1Plan+month2Plan+month3Plan);
                        saleInfo.setPlanQuarter2(month4Plan+month5Plan+month6Plan);
                        saleInfo.setPlanQuarter3(month7Plan+month8Plan+month9Plan);
                        saleInfo.setPlanQuarter4(month10Plan+month11Plan+month12Plan);
                        saleInfo.setRealYear(month1Real+month2Real+month3Real+month4Real+month5Real+month6Real+month7Real+month8Real+month9Real+month10Real+month11Real + month12Real);
                        saleInfo.setRealQuarter1(month1Real+month2Real+month3Real);
                        saleInfo.setRealQuarter2(month4Real+month5Real+month6Real);
                        saleInfo.setRealQuarter3(month7Real+month8Real+month9Real);
                        saleInfo.setRealQuarter4(month10Real+month11Real+month12Real);
                        saleInfo.setFeatYear(month1Feat+month2Feat+month3Feat+month4Feat+month5Feat+month6Feat+month7Feat+month8Feat+month9Feat+month10Feat+month11Feat + month12Feat);
                        saleInfo.setFeatQuarter1(month1Feat+month2Feat+month3Feat);
                        saleInfo.setFeatQuarter2(month4Feat+month5Feat+month6Feat);
                        saleInfo.setFeatQuarter3(month7Feat+month8Feat+month9Feat);
                        saleInfo.setFeatQuarter4(month10Feat+month11Feat+month12Feat);
                        // The current quarter is picked from today's month. Month 5, for example,
                        // selects months 4 to 6. A month outside 1 to 12 leaves the
                        // current-quarter fields unset.
                        int currentMonth = ProcessAssistant.getCurrentMonth();
                        if(1==currentMonth || 2==currentMonth || 3==currentMonth){
                            saleInfo.setFeatCurrentQuarter(month1Feat+month2Feat+month3Feat);
                            saleInfo.setRealCurrentQuarter(month1Real+month2Real+month3Real);
                        }else if(4==currentMonth || 5==currentMonth || 6==currentMonth){
                            saleInfo.setFeatCurrentQuarter(month4Feat+month5Feat+month6Feat);
                            saleInfo.setRealCurrentQuarter(month4Real+month5Real+month6Real);
                        }else if(7==currentMonth || 8==currentMonth || 9==currentMonth){
                            saleInfo.setFeatCurrentQuarter(month7Feat+month8Feat+month9Feat);
                            saleInfo.setRealCurrentQuarter(month7Real+month8Real+month9Real);
                        }else if(10==currentMonth || 11==currentMonth || 12==currentMonth){
                            saleInfo.setFeatCurrentQuarter(month10Feat+month11Feat+month12Feat);
                            saleInfo.setRealCurrentQuarter(month10Real+month11Real+month12Real);
                        }
                        // The current-month figures copy the single month matching today. For a
                        // month outside 1 to 12, neither current-month value is set.
                        if(1==currentMonth){
                            saleInfo.setFeatCurrentMonth(month1Feat);
                            saleInfo.setRealCurrentMonth(month1Real);
                        }else if(2==currentMonth){
                            saleInfo.setFeatCurrentMonth(month2Feat);
                            saleInfo.setRealCurrentMonth(month2Real);
                        }else if(3==currentMonth){
                            saleInfo.setFeatCurrentMonth(month3Feat);
                            saleInfo.setRealCurrentMonth(month3Real);
                        }else if(4==currentMonth){
                            saleInfo.setFeatCurrentMonth(month4Feat);
                            saleInfo.setRealCurrentMonth(month4Real);
                        }else if(5==currentMonth){
                            saleInfo.setFeatCurrentMonth(month5Feat);
                            saleInfo.setRealCurrentMonth(month5Real);
                        }else if(6==currentMonth){
                            saleInfo.setFeatCurrentMonth(month6Feat);
                            saleInfo.setRealCurrentMonth(month6Real);
                        }else if(7==currentMonth){
                            saleInfo.setFeatCurrentMonth(month7Feat);
                            saleInfo.setRealCurrentMonth(month7Real);
                        }else if(8==currentMonth){
                            saleInfo.setFeatCurrentMonth(month8Feat);
                            saleInfo.setRealCurrentMonth(month8Real);
                        }else if(9==currentMonth){
                            saleInfo.setFeatCurrentMonth(month9Feat);
                            saleInfo.setRealCurrentMonth(month9Real);
                        }else if(10==currentMonth){
                            saleInfo.setFeatCurrentMonth(month10Feat);
                            saleInfo.setRealCurrentMonth(month10Real);
                        }else if(11==currentMonth){
                            saleInfo.setFeatCurrentMonth(month11Feat);
                            saleInfo.setRealCurrentMonth(month11Real);
                        }else if(12==currentMonth){
                            saleInfo.setFeatCurrentMonth(month12Feat);
                            saleInfo.setRealCurrentMonth(month12Real);
                        }
                        // The sales person is built from fields in the same record, including
                        // department id and name, not from the worker cache.
                        int saleWorkerId = jsonObj.getInt(String.format("%s", "worker_id"));
                        String saleWorkerName = jsonObj.getString(String.format("%s", "name"));
                        String salePassword = jsonObj.getString(String.format("%s", "password"));
                        String salePost = jsonObj.getString(String.format("%s", "post"));
                        int saleSex = jsonObj.getInt(String.format("%s", "sex"));
                        String saleEmail = jsonObj.getString(String.format("%s", "email"));
                        int saleWorkerState = jsonObj.getInt(String.format("%s", "worker_state"));
                        int salePostType = jsonObj.getInt(String.format("%s", "post_type"));
                        String saleDepName = jsonObj.getString(String.format("%s", "department_name"));
                        String saleDesc = jsonObj.getString(String.format("%s", "worker_desc"));
                        int saleLevel = jsonObj.getInt(String.format("%s", "level"));
                        String saleTel = jsonObj.getString(String.format("%s", "tel"));
                        int saleDepId = jsonObj.getInt(String.format("%s", "department_id"));
                        departmentInfo.setDepartmentId(saleDepId);
                        departmentInfo.setDepartmentName(saleDepName);
                        workerInfo.setDepartmentInfo(departmentInfo);
                        workerInfo.setUserId(saleWorkerId);
                        workerInfo.setUserName(saleWorkerName);
                        workerInfo.setPassword(salePassword);
                        workerInfo.setPost(salePost);
                        workerInfo.setSex(saleSex);
                        workerInfo.setEmail(saleEmail);
                        workerInfo.setTelephone(saleTel);
                        workerInfo.setDescription(saleDesc);
                        workerInfo.setWorkerLevel(saleLevel);
                        workerInfo.setWorkerState(saleWorkerState);
                        workerInfo.setPostType(salePostType);
                        saleInfo.setWorkerInfo(workerInfo);
                        saleInfoList.add(i, saleInfo);
                    }
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
                saleInfoList = null;
            }
        }
        return saleInfoList;
    }

    /**
     * Parses a bare array of messages and returns the cached UserInfo for each message's send_uid,
     * in array order. It shows a "No recent contact" toast for a [YES] reply or an empty array.
     */
    public static List<UserInfo> parseRelativeWorkerInfoList(Context context, String strJson)
    {
        List<UserInfo> workerInfoList = null;
        if (strJson == null || "".equals(strJson))
        {
            return null;
        }
        if (strJson == null || strJson.equals("") || -1 != strJson.indexOf("[NO]"))
        {
            return null;
        }
        if (-1 != strJson.indexOf("[YES]"))
        {
            // This toast is outside the try block and needs a thread with a Looper, like the one
            // in parseNodeInfoList.
            Toast.makeText(context, "No recent contact", Toast.LENGTH_SHORT).show();
            return null;
        }
        else
        {
            try
            {
                JSONArray jArry = new JSONArray(strJson);
                if (jArry.length() <= 0)
                {
                    Toast.makeText(context, "No recent contact", Toast.LENGTH_SHORT).show();
                    return null;
                }
                else
                {
                    workerInfoList = new ArrayList<UserInfo>();
                    JSONObject jsonObj = null;
                    SettingData settingData = new SettingData(context);
                    // The worker cache is loaded once per call. A null current account throws
                    // inside the try and yields null.
                    List<UserInfo> workerInfoListAll = settingData.getHisWorkerInfoList(settingData
                            .getCurrentAccountInfo().getSharePrefTag());
                    for (int i = 0; i < jArry.length(); i++)
                    {
                        jsonObj = jArry.getJSONObject(i);
                        UserInfo workerInfo = new UserInfo();
                        BoardInfo messageInfo = new BoardInfo();
                        // send_uid is read as text and compared with String.valueOf of each cached
                        // id, so "12" matches 12.
                        String userId = jsonObj.getString(String.format("%s", "send_uid"));
                        if (workerInfoListAll != null && workerInfoListAll.size() > 0)
                        {
                            // There is no break, so the last cached worker with that id wins. If
                            // none matches, a blank UserInfo is added, which keeps the result the
                            // same length as the array.
                            for (int j = 0; j < workerInfoListAll.size(); j++)
                            {
                                UserInfo info_temp = workerInfoListAll.get(j);
                                if (userId.equals(String.valueOf(info_temp.getUserId())))
                                {
                                    workerInfo = info_temp;
                                }
                            }
                        }
                        int tid = jsonObj.getInt(String.format("%s", "message_id"));
                        String content = jsonObj.getString(String.format("%s", "msg_content"));
                        String stime = jsonObj.getString(String.format("%s", "msg_time"));
                        // Each message contributes one entry. A repeated sender therefore appears
                        // once per message.
                        workerInfoList.add(i, workerInfo);
                    }

                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
                workerInfoList = null;
            }
        }
        return workerInfoList;
    }

}
