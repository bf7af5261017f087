/*
 * Turns the raw reply string for a request code into a Java object by picking one CommParseHandler
 * parse method per code. The codes follow the numbering of RequestHandler.request, so each reply
 * is parsed by the method that matches the call that produced it. Write operations mostly go
 * through parseUpdateData, whose result callers treat as a Boolean. List and detail queries go
 * through parsers for their own type. The caller must know which type each code yields and cast
 * the returned Object itself.
 */
package com.dalrara.execution.aidl;

import com.dalrara.execution.data.BoardInfo;
import com.dalrara.execution.data.DailyInfo;
import com.dalrara.execution.data.DepartmentInfo;
import com.dalrara.execution.data.NodeInfo;
import com.dalrara.execution.data.NoticeInfo;
import com.dalrara.execution.data.ScheduleInfo;
import com.dalrara.execution.data.UnReadMsgInfo;
import com.dalrara.execution.data.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class ResponseHandler 
{
	/**
	 * Holds no fields, so one instance can parse any number of replies; CropperActivity creates a
	 * new one for each reply.
	 */
	public ResponseHandler()
	{
		
	}
	
	/**
	 * Callers check resultCode before calling, as CropperActivity does by requiring 200, and then
	 * cast the result to the type that the matching case returns.
	 */
	public Object parser(int commType, int resultCode, String resultData)
	{
		// Every branch, the default included, assigns resultObj, so it can be returned without an
		// initial value.
		Object resultObj;
		switch (commType) 
		{
			case 1: 
			{ 	//登陆操作,返回对象内容
				resultObj = CommParseHandler.parseUserInfo(resultData);
				break; 
			}
			
			case 2: 
			{  //获得用户部门,返回集合
				resultObj = CommParseHandler.parseDepartmentInfoList(resultData);
				break; 
			}
			
			case 3: 
			{ 
				//获得用户列表,返回集合
				resultObj = CommParseHandler.parseUserInfoList(resultData);
				break; 
			} 
			
			case 4: 
			{ 	//更新userInfo数据. 返回布尔值
				// Codes 4, 6, 7, 11, 12, 14 to 18, 20, 21, 25, 26, 33 to 35, 37 to 39, 41 to 43
				// and 45 to 47 all share parseUpdateData; CropperActivity reads the result for
				// code 4 as a Boolean.
				resultObj = CommParseHandler.parseUpdateData(resultData);
				break; 
			}
			
			case 5: 
			{ 
				//获得UserInfo数据
				resultObj  = CommParseHandler.parseUserInfo(resultData);
				break; 
			}
			
			case 6: 
			{ 	//更新通知
				resultObj = CommParseHandler.parseUpdateData(resultData);
				break; 
			}
			
			case 7: 
			{ 	//deleteNotice 删除消息
				resultObj = CommParseHandler.parseUpdateData(resultData);
				break; 
			}
			
			case 8: 
			{ //返回通知时间线列表
				resultObj = CommParseHandler.parseNoticeTimeline(resultData);
				break; 
			} 
			
			case 9: 
			{ 	//按作用人返回通知类列表集合
				resultObj = CommParseHandler.parseUserNoticeList(resultData);
				break; 
			}
			
			case 10: 
			{     //返回通知类
				resultObj = CommParseHandler.parseNoticeInfo(resultData);
				break; 
			}
			
			case 11: 
			{     //更新逐条留言
				resultObj = CommParseHandler.parseUpdateData(resultData);
				break; 
			}
			
			case 12: 
			{     //删除逐条留言
				resultObj = CommParseHandler.parseUpdateData(resultData);
				break; 
			}
			
			case 13: 
			{     //返回逐条留言集合
				resultObj = CommParseHandler.parseNoticeCommentList(resultData);
				break; 
			}
			
			case 14: 
			{    //检查创建或更新日报的jason数据. 
				resultObj = CommParseHandler.parseUpdateData(resultData);
				break; 
			}
			
			case 15: 
			{    //检查创建或更新日报的jason数据. 
				resultObj = CommParseHandler.parseUpdateData(resultData);
				break; 
			}
			
			case 16: 
			{    //检查创建或更新日报的jason数据. 
				resultObj = CommParseHandler.parseUpdateData(resultData);
				break; 
			}
			
			case 17: 
			{    //检查创建或更新日报的jason数据. 
				resultObj = CommParseHandler.parseUpdateData(resultData);
				break; 
			}
			
			case 18: 
			{    //检查删除日报的jason数据. 
				resultObj = CommParseHandler.parseUpdateData(resultData);
				break; 
			}
			
			case 19: 
			{     //解析日报得到dailyInfo集合. 
				resultObj = CommParseHandler.parseUserDailyList(resultData);
				break; 
			}
			
			case 20: 
			{     //更新Board数据. 
				resultObj = CommParseHandler.parseUpdateData(resultData);
				break; 
			}
			
			case 21: 
			{     //删除Board数据. 
				resultObj = CommParseHandler.parseUpdateData(resultData);
				break; 
			}
			
			case 22: 
			{     //返回收件箱的Json解析内容，集合. 
				resultObj = CommParseHandler.parseBoardReceiveList(resultData);
				break; 
			}
			
			case 23: 
			{      //json解析返回发件箱内容
				resultObj = CommParseHandler.parseBoardSendList(resultData);
				break; 
			}
			
			case 24: 
			{   //创建一个计划
				// Code 24 is the only code here that uses parseCreateScheduleData rather than
				// parseUpdateData.
				resultObj = CommParseHandler.parseCreateScheduleData(resultData);
				break; 
			}
			
			case 25: 
			{   //更新计划
				resultObj = CommParseHandler.parseUpdateData(resultData);
				break; 
			}
			
			
			case 26: 
			{   //删除计划
				resultObj = CommParseHandler.parseUpdateData(resultData);
				break; 
			}
	
			
			case 27: 
			{   //返回计划内容，集合内容
				// Codes 27, 28 and 29 share parseScheduleInfoList; which schedules are listed is
				// chosen on the request side by getScheduleInjoyList, getScheduleLeadList or
				// getScheduleAbnormalList.
				resultObj = CommParseHandler.parseScheduleInfoList(resultData);
				break; 
			}
			
			case 28: 
			{  //返回计划内容，集合内容
				resultObj = CommParseHandler.parseScheduleInfoList(resultData);
				break; 
			}
			
			case 29: 
			{    //返回异常计划列表内容，集合内容
				resultObj = CommParseHandler.parseScheduleInfoList(resultData);
				break;
			}
			
			case 30: 
			{       //返回计划受益人
				resultObj = CommParseHandler.parseInjoyerInfoList(resultData);
				break; 
			}
			
			case 31: 
			{      //返回计划节点
				resultObj = CommParseHandler.parseScheduleNodeList(resultData);
				break; 
			}
			
			// No case exists for 32 or 36, so replies tagged with those codes reach the default
			// branch.
			case 33: 
			{      // 增加节点，解析正确判断
				resultObj = CommParseHandler.parseUpdateData(resultData);
				break; 
			}
			
			case 34: 
			{      //更新计划节点，正常时返回真
				resultObj = CommParseHandler.parseUpdateData(resultData);
				break; 
			} 
			
			case 35: 
			{      //批量增加计划节点
				resultObj = CommParseHandler.parseUpdateData(resultData);
				break; 
			}
			
			case 37: 
			{      //检查增加批量计划受益人Json解析的结果
				resultObj = CommParseHandler.parseUpdateData(resultData);
				break; 
			}
			
			
			case 38: 
			{      //检查类：针对计划逐条留言
				resultObj = CommParseHandler.parseUpdateData(resultData);//Json解析是否成功
				break; 
			} 
			
			case 39: 
			{      //检查类：针对删除计划逐条留言
				resultObj = CommParseHandler.parseUpdateData(resultData);
				break; 
			}
			
			
			case 40: 
			{      //返回集合，计划留言
				resultObj = CommParseHandler.parseScheduleCommentList(resultData);
				break; 
			}
			
			case 41: 
			{      //删除节点
				resultObj = CommParseHandler.parseUpdateData(resultData);
				break; 
			}
			
			case 42: 
			{      //计划节点逐条留言
				resultObj = CommParseHandler.parseUpdateData(resultData);
				break; 
			}
			
			case 43: 
			{     //删除计划节点
				// Pairs with request code 43, which calls deleteNodeComment; its reply is checked
				// with parseUpdateData.
				resultObj = CommParseHandler.parseUpdateData(resultData);
				break; 
			}
			
			case 44: 
			{      //返回计划节点留言清单
				
				// Code 44 pairs with getNodeCommentList on the request side.
				resultObj = CommParseHandler.parseNodeCommentList(resultData);
				break; 
			}
			
			case 45: 
			{      //更新计划节点
				resultObj = CommParseHandler.parseUpdateData(resultData);
	
				break; 
			}
			
			case 46: 
			{      //更新计划节点
				resultObj =  CommParseHandler.parseUpdateData(resultData);
				break; 
			}
			
			case 47: 
			{      //更新计划节点
				resultObj = CommParseHandler.parseUpdateData(resultData);
				break; 
			}
			
			case 48: 
			{      //获得未读消息
				// Code 48 pairs with GetUnReadMessage on the request side.
				resultObj = CommParseHandler.parseUnReadMsgList(resultData);
				break; 
			}

			default: 
			{
				// Unknown codes yield an empty ArrayList rather than null, so a caller casting to
				// List gets an empty list, while a caller casting to Boolean would get a
				// ClassCastException.
				resultObj = new ArrayList<>();
				break; 
			}
		}
		
	  return resultObj;
	}
}
