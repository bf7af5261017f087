/*
 * Maps an integer request code to one static call on CommRequestHandler and returns the CommResult
 * that call produces. The caller supplies the code and a parameter map, and request forwards the
 * map untouched to the chosen method. ResponseHandler.parser uses the same numbering to decode the
 * reply, so code 4, for instance, is sent through updateUserInfo and read back through
 * parseUpdateData. No state is kept between calls.
 */
package com.dalrara.execution.aidl;

import com.dalrara.execution.data.CommResult;

import java.util.Map;

public class RequestHandler {
	
	 /**
	  * Chooses the handler by commType alone; params is not read or checked here, so a missing key
	  * only shows up inside the chosen CommRequestHandler method.
	  */
	 public CommResult request(int commType, Map params) 
	 {
		// Starts as a new empty CommResult, so a code with no case (such as 0, 32, 36 or anything
		// above 48) returns an empty result instead of null.
		CommResult commResult = new CommResult();
		
		switch (commType) 
		{
			case 1: 
			{ 
				// Code 1 logs in, and its reply is decoded by parseUserInfo, the same parser used
				// for code 5.
				commResult = CommRequestHandler.login(params); 
				break; 
			}
			
			case 2: 
			{ 
				commResult = CommRequestHandler.getDepartureList(params); 
				
				break; 
			}
			
			case 3: 
			{ 
				commResult = CommRequestHandler.getUserInfoList(params); 
				break; 
			}
			
			case 4: 
			{ 
				commResult = CommRequestHandler.updateUserInfo(params); 
				break; 
			}
			
			case 5: 
			{ 
				commResult = CommRequestHandler.getUserInfo(params); 
				break; 
			}
			
			case 6: 
			{ 
				commResult = CommRequestHandler.updateNotice(params); 
				break; 
			} 
			
			case 7: 
			{ 
				commResult = CommRequestHandler.deleteNotice(params); 
				break; 
			}
			
			case 8: 
			{ 
				commResult = CommRequestHandler.getNoticeTimeline(params); 
				break; 
			}
			case 9: 
			{ 
				commResult = CommRequestHandler.getUserNoticeList(params); 
				break; 
			}
			
			case 10: 
			{ 
				commResult = CommRequestHandler.getDetailNotice(params); 
				break; 
			}
			
			case 11: 
			{ 
				commResult = CommRequestHandler.updateNoticeComment(params); 
				break; 
			}
			
			case 12: 
			{ 
				commResult = CommRequestHandler.deleteNoticeComment(params); 
				break; 
			}
			
			case 13: 
			{ 
				commResult = CommRequestHandler.getNoticeCommentList(params); 
				break; 
			}
			
			case 14: 
			{ 
				commResult = CommRequestHandler.createDaily(params); 
				break; 
			}
			
			case 15: 
			{ 
				commResult = CommRequestHandler.updateDaily(params); 
				break; 
			}
			
			// Codes 16 and 17 update the daily's state through the same updateDaily as code 15.
			case 16: 
			{ 
				commResult = CommRequestHandler.updateDaily(params); 
				break; 
			}
			
			case 17: 
			{ 
				commResult = CommRequestHandler.updateDaily(params); 
				break; 
			}
			
			case 18: 
			{ 
				commResult = CommRequestHandler.deleteDaily(params); 
				break; 
			}
			
			case 19: 
			{ 
				commResult = CommRequestHandler.getUserDailyList(params); 
				break; 
			}
			
			case 20: 
			{ 
				commResult = CommRequestHandler.updateBoards(params); 
				break; 
			}

			case 21: 
			{ 
				commResult = CommRequestHandler.deleteBoards(params); 
				break; 
			}
			
			case 22: 
			{ 
				commResult = CommRequestHandler.getBoardsList(params); 
				break; 
			}
			
			case 23: 
			{ 
				commResult = CommRequestHandler.getBoardsSendList(params); 
				break; 
			}
			
			case 24: 
			{ 
					commResult = CommRequestHandler.createSchedule(params); 
				break; 
			}
			
			case 25: 
			{ 
				commResult = CommRequestHandler.UpdateSchedule(params); 
				break; 
			}
			
			case 26: 
			{ 
				commResult = CommRequestHandler.DeleteSchedule(params); 
				break; 
			}
			
			case 27: 
			{ 
				commResult = CommRequestHandler.getScheduleInjoyList(params); 
				break; 
			}
			
			case 28: 
			{ 
				commResult = CommRequestHandler.getScheduleLeadList(params); 
				break; 
			}
			
			case 29: 
			{ 
				commResult = CommRequestHandler.getScheduleAbnormalList(params); 
				break; 
			}
			
			case 30: 
			{ 
				commResult = CommRequestHandler.GetInjoyerInfoList(params); 
				break; 
			}
			
			case 31: 
			{ 
				commResult = CommRequestHandler.getScheduleNodeList(params); 
				break; 
			}
			
			// There is no case 32, so that code falls to the default branch.
			case 33: 
			{ 
				commResult = CommRequestHandler.addScheduleNode(params); 
				break; 
			}
			
			// Codes 34, 45, 46 and 47 all call updateScheduleNode, which receives only params, so
			// what each one changes depends on the keys in the map.
			case 34: 
			{ 
				commResult = CommRequestHandler.updateScheduleNode(params); 
				break; 
			}
			
			case 35: //批量增加计划节点
			{ 
				commResult = CommRequestHandler.addScheduleNodeBatch(params); 
				break; 
			}
			
			// Code 36 has no case and, like 32, yields the empty CommResult.
			case 37: //批量增加计划受益者
			{ 
				commResult = CommRequestHandler.addScheduleInjoyerBatch(params); 
				break; 
			}
			
			case 38: 
			{ 
				commResult = CommRequestHandler.UpdateScheduleComment(params); 
				break; 
			}
			
			case 39: 
			{ 
				commResult = CommRequestHandler.DeleteScheduleComment(params); 
				break; 
			}
			
			case 40: 
			{ 
				commResult = CommRequestHandler.GetScheduleCommentList(params); 
				break; 
			}
			
			case 41: 
			{ 
				commResult = CommRequestHandler.deleteScheduleNode(params); 
				break; 
			}
			
			case 42: 
			{  
				commResult = CommRequestHandler.updateNodeComment(params); 
				break; 
			}
			
			// Code 43 deletes one node comment, by its milestoneNodeLmId.
			case 43: 
			{   
				commResult = CommRequestHandler.deleteNodeComment(params); 
				break; 
			}
			
			case 44: 
			{   
				commResult = CommRequestHandler.getNodeCommentList(params); 
				break; 
			}
			
			case 45: 
			{   
				commResult = CommRequestHandler.updateScheduleNode(params); 
				break; 
			}
			
			case 46: 
			{   
				commResult = CommRequestHandler.updateScheduleNode(params); 
				break; 
			}
			
			case 47: 
			{   
				commResult = CommRequestHandler.updateScheduleNode(params); 
				break; 
			}
			
			case 48: 
			{   
				commResult = CommRequestHandler.GetUnReadMessage(params); 
				break; 
			}
			
			// Unknown codes leave commResult as the empty object made at the start.
			default: 
			{ 
				break; 
			}
		}
		
		// Asks the VM for a garbage collection after every request, whatever the code; it is only
		// a hint and does not change the returned value.
		System.gc();
		return commResult;
	 }
}
