/*
 * Collects app-wide constants: platform and request codes, state codes for workers, notices,
 * dailies, nodes and schedules, and tables pairing state codes with display labels. The StateTag
 * methods turn a code into its label by scanning the matching PairIS table front to back. They
 * return "" when no entry matches. The GetWindowText overloads read an Android view's text as a
 * String and turn any exception, such as a null view, into "". Every member is static.
 */
package com.dalrara.execution.data;

import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

/**
 * The tables reference int and String constants that are compile-time constants, so their values
 * are fixed before any table is built, whatever order the fields are declared in.
 */
public class common {
	public static final String TAG_OF_Bundle_Activity = "TAG_OF_Bundle_Activity";
	
	public static final int TAG_OF_Refresh_Activity = 0;
	
	public static final int TAG_OF_UnRefresh_Activity = 1;
	
	/**
	 * Pairs an int code with a String label and has no setters. The fields are protected, so the
	 * lookup methods in this class read nData and sData directly, while callers elsewhere use
	 * GetInt and GetStr.
	 */
	public static class PairIS {
		protected int nData = 0;
		protected String sData = "";
	    	    
		/**
		 * This constructor leaves code 0 and label "".
		 */
		public PairIS() {}
		
		public PairIS(int n, String s) {
			nData = n;
			sData = s;
		}
		
		public int GetInt() {
			return nData;
		}
		
		public String GetStr() {
			return sData;
		}	
	};

	/**
	 * Platform codes run 0 to 9, one distinct value each.
	 */
	public static final int TOMO_Execution_Patform_Default = 0;

	public static final int TOMO_Execution_Patform_Saler = 1;

	public static final int TOMO_Execution_Patform_Leader = 2;

	public static final int TOMO_Execution_Patform_Project = 3;

	public static final int TOMO_Execution_Patform_Device = 4;

	public static final int TOMO_Execution_Patform_Finance = 5;
	
	public static final int TOMO_Execution_Patform_Research = 6;

	public static final int TOMO_Execution_Patform_Master = 7;

	public static final int TOMO_Execution_Patform_Purchase = 8;

	public static final int TOMO_Execution_Patform_CRM = 9;
	
	public static final int TOMO_Execution_Notification_Default = 0;

	/**
	 * The APP_ request codes run 1 to 48 with no gaps or repeats, so a new code should take 49 to
	 * keep every value distinct.
	 */
	public static final int APP_Verify_Login = 1;

	public static final int APP_Get_Department_List = 2;
	
	public static final int APP_Get_Worker_List = 3;
	
	public static final int APP_Update_Worker_Info = 4;
	
	public static final int APP_Get_Worker_Info = 5;
	
	public static final int APP_Update_Notice = 6;
	
	public static final int APP_Delete_Notice = 7;
	
	public static final int APP_Get_Notice_Timeline = 8;
	
	public static final int APP_Get_User_Notice_List = 9;
	
	public static final int APP_Get_Detail_Notice = 10;
	
	public static final int APP_Update_Notice_Comment = 11;
	
	public static final int APP_Delete_Notice_Comment = 12;

	public static final int APP_Get_Notice_Comment_List = 13; 

	public static final int APP_Create_Daily = 14;

	public static final int APP_Update_Daily = 15;

	public static final int APP_Delay_Daily = 16;

	public static final int APP_Finish_Daily = 17;

	public static final int APP_Delete_Daily = 18;

	public static final int APP_Get_User_Daily_List = 19;

	public static final int APP_Update_Boards = 20;

	public static final int APP_Delete_Boards = 21;

	/**
	 * Boards_Of_Mine and Boards_Of_Others are a separate 0/1 pair that sits among the request
	 * codes but is not part of their sequence.
	 */
	public static final int Boards_Of_Mine = 0;

	public static final int Boards_Of_Others = 1;

	public static final int APP_Get_Boards_Receive_List = 22;

	public static final int APP_Get_Boards_Send_List = 23;

	public static final int APP_Create_Schedule = 24;

	public static final int APP_Update_Schedule = 25;

	public static final int APP_Delete_Schedule = 26;

	public static final int APP_Get_Schedule_Injoy_List = 27;

	public static final int APP_Get_Schedule_Lead_List = 28;

	public static final int APP_Get_Schedule_Abnormal_List = 29;

	public static final int APP_Get_Schedule_Injoyers_List = 30;

	public static final int APP_Get_Schedule_Node_List = 31;
	
	public static final int APP_Add_Schedule_Node_List = 32;
	
	public static final int APP_Add_Schedule_Node = 33;

	public static final int APP_Update_Schedule_Node = 34;

	public static final int APP_Add_Schedule_Node_Batch = 35;

	public static final int APP_Add_Schedule_Injoyer = 36;
	
	public static final int APP_Add_Schedule_Injoyer_Batch = 37;

	public static final int APP_Update_Schedule_Comment = 38;

	public static final int APP_Delete_Schedule_Comment = 39;

	public static final int APP_Get_Schedule_Comment_List = 40;
	
	public static final int APP_Delete_Schedule_Node = 41;
	
	public static final int APP_Update_Node_Comment = 42;
		
	public static final int APP_Delete_Node_Comment = 43;
		
	public static final int APP_Get_Node_Comment_List = 44;
	
	public static final int APP_Update_Node_Start = 45;
	
	public static final int APP_Update_Node_Finish = 46;
	
	public static final int APP_Update_Node_Delay = 47;
	
	public static final int APP_Get_UnRead_Message = 48;
	
	/**
	 * Scans enum_WorkerState in order and returns the label of the first entry whose code matches.
	 * For example, 3 returns WORKER_State_Out_Str, while 0 or 6 returns "". The table being
	 * declared further down is fine, since static fields are initialized when the class loads,
	 * before any call.
	 */
	public static final String WorkerStateTag(int state) {
	    for (int i = 0; i < enum_WorkerState.length; i++)  {
	    	PairIS p = enum_WorkerState[i];
		    if (state == p.nData)
		       return p.sData;
	     }

	     return "";
	}
		
	public static final int WORKER_State_Worker = 1;
	
	public static final String WORKER_State_Worker_Str = "上班";

	public static final int WORKER_State_Leave = 2;

	public static final String WORKER_State_Leave_Str = "请假";

	public static final int WORKER_State_Out = 3;

	public static final String WORKER_State_Out_Str = "外出";

	public static final int WORKER_State_Travel = 4;

	public static final String WORKER_State_Travel_Str = "出差";

	public static final int WORKER_State_History = 5;

	public static final String WORKER_State_History_Str = "放假";
		
	/**
	 * Notice level codes are 1 to 3, status codes are 0, 1, 4 and 5, and event codes are 0 to 3.
	 * Status and event codes overlap at 0 and 1, so a code alone doesn't say which kind it is.
	 */
	public static final int NOTICE_Level_Normal = 1;

	public static final int NOTICE_Level_Important = 2;

	public static final int NOTICE_Level_Hurry = 3;
        
    public static final int NOTICE_Staut_UnEffect = 0;
	
	public static final int NOTICE_Staut_Effect = 1;
	
	public static final int NOTICE_Staut_Stop = 4;
	
	public static final int NOTICE_Staut_Pause = 5;


    public static final int NOTICE_Event_UnFinish = 0;
	
	public static final int NOTICE_Event_Finish = 1;
	
	public static final int NOTICE_Event_Running = 2;
	
	public static final int NOTICE_Event_Delay = 3;
	
	public static final PairIS[] g_NoticeLevel = {
        new PairIS( NOTICE_Level_Normal, "普通消息"),
        new PairIS( NOTICE_Level_Important, "重要消息"),
        new PairIS( NOTICE_Level_Hurry, "紧急通知"),
	};
	
	/**
	 * Lists only status codes 0 and 1; NOTICE_Staut_Stop and NOTICE_Staut_Pause appear in
	 * g_ManEventStatus instead.
	 */
	public static final PairIS[] g_NoticeStatus = {
        new PairIS( NOTICE_Staut_UnEffect, "无效"),
	    new PairIS( NOTICE_Staut_Effect, "有效"),
	};

	/**
	 * Combines event codes 0 to 3 with status codes 4 and 5, so each code from 0 through 5 appears
	 * exactly once and has one label.
	 */
	public static final PairIS[] g_ManEventStatus = {
	    new PairIS( NOTICE_Event_UnFinish, "未完成"),
		new PairIS( NOTICE_Event_Finish, "已完成"),
		new PairIS( NOTICE_Event_Running, "已确认"),
		new PairIS( NOTICE_Event_Delay, "延期"),
		new PairIS( NOTICE_Staut_Stop, "终止"),	
		new PairIS( NOTICE_Staut_Pause, "暂停"),
	};
	
	/**
	 * Daily levels 1 to 3 have no label table here, unlike daily states.
	 */
	public static final int DAILY_Level_Normal = 1;

	public static final int DAILY_Level_Important = 2;

	public static final int DAILY_Level_Hurry = 3;
	
	public static final int DAILY_State_UnFinish = 1;
	
	public static final String DAILY_State_UnFinish_Str = "未完成";

	public static final int DAILY_State_Finish = 2;	

	public static final String DAILY_State_Finish_Str = "已完成";

	public static final int DAILY_State_Delay = 3;

	public static final String DAILY_State_Delay_Str = "延期";

	public static final int DAILY_State_Cancel = 4;

	public static final String DAILY_State_Cancel_Str = "取消";
	
	/**
	 * Entries follow codes 1 to 5 in order, but the lookups compare codes rather than use
	 * positions, so reordering entries doesn't change any result.
	 */
	public static final PairIS[] enum_WorkerState = {
	    new PairIS( WORKER_State_Worker, WORKER_State_Worker_Str),
	    new PairIS( WORKER_State_Leave, WORKER_State_Leave_Str),
	    new PairIS( WORKER_State_Out, WORKER_State_Out_Str),
	    new PairIS( WORKER_State_Travel, WORKER_State_Travel_Str),
	    new PairIS( WORKER_State_History, WORKER_State_History_Str),
	};
	
	public static final PairIS[] enum_DailyState = {
	    new PairIS( DAILY_State_UnFinish, DAILY_State_UnFinish_Str), 
	    new PairIS( DAILY_State_Finish, DAILY_State_Finish_Str), 
	    new PairIS( DAILY_State_Delay, DAILY_State_Delay_Str), 
	    new PairIS( DAILY_State_Cancel, DAILY_State_Cancel_Str)
	};

	/**
	 * Node states reuse codes 1 to 4 like the first four schedule states, but
	 * NODE_State_Finish_Str differs from SCHEDULE_State_Finish_Str. Use the table that matches the
	 * object being labelled.
	 */
	public static final int NODE_State_UnStart = 1;
	
	public static final String NODE_State_UnStart_Str = "待启动";

	public static final int NODE_State_Doing = 2;

	public static final String NODE_State_Doing_Str = "进行中";

	public static final int NODE_State_Finish = 3;

	public static final String NODE_State_Finish_Str = "完成";
	
	public static final int NODE_State_Delay = 4;

	public static final String NODE_State_Delay_Str = "延期";

	public static final PairIS[] enum_NodeState = {
		new PairIS( NODE_State_UnStart, NODE_State_UnStart_Str),
		new PairIS( NODE_State_Doing, NODE_State_Doing_Str),
		new PairIS( NODE_State_Finish, NODE_State_Finish_Str),
		new PairIS( NODE_State_Delay, NODE_State_Delay_Str)
	};

	/**
	 * Codes 1 to 8 match the list on ScheduleInfo's state field, and ScheduleInfo starts every
	 * schedule at SCHEDULE_State_UnStart.
	 */
	public static final int SCHEDULE_State_UnStart = 1;
	
	public static final String SCHEDULE_State_UnStart_Str = "待启动";

	public static final int SCHEDULE_State_Doing = 2;

	public static final String SCHEDULE_State_Doing_Str = "进行中";

	public static final int SCHEDULE_State_Finish = 3;

	public static final String SCHEDULE_State_Finish_Str = "已完成";
	
	public static final int SCHEDULE_State_Delay = 4;

	public static final String SCHEDULE_State_Delay_Str = "延期";

	public static final int SCHEDULE_State_NodeDelay = 5;
	
	public static final String SCHEDULE_State_NodeDelay_Str = "节点异常";

	public static final int SCHEDULE_State_Stop = 6;
	
	public static final String SCHEDULE_State_Stop_Str = "终止";

	public static final int SCHEDULE_State_Pause = 7;
	
	public static final String SCHEDULE_State_Pause_Str = "暂停";

	public static final int SCHEDULE_State_Close = 8;
	
	public static final String SCHEDULE_State_Close_Str = "已关闭";
	
	public static final PairIS[] enum_ScheduleState = {
		new PairIS( SCHEDULE_State_UnStart, SCHEDULE_State_UnStart_Str),
		new PairIS( SCHEDULE_State_Doing, SCHEDULE_State_Doing_Str),
		new PairIS( SCHEDULE_State_Finish, SCHEDULE_State_Finish_Str),
		new PairIS( SCHEDULE_State_Delay, SCHEDULE_State_Delay_Str),
		new PairIS( SCHEDULE_State_NodeDelay, SCHEDULE_State_NodeDelay_Str),
		new PairIS( SCHEDULE_State_Stop, SCHEDULE_State_Stop_Str),
		new PairIS( SCHEDULE_State_Pause, SCHEDULE_State_Pause_Str),
		new PairIS( SCHEDULE_State_Close, SCHEDULE_State_Close_Str)
	};

	/**
	 * Runs the same linear scan over enum_DailyState: DAILY_State_Cancel (4) returns its label,
	 * while 0 or 5 falls through to "".
	 */
	public static final String DailyStateTag(int state) {
	    for (int i = 0; i < enum_DailyState.length; i++)  {
	    	PairIS p = enum_DailyState[i];
		    if (state == p.nData)
		       return p.sData;
        }

	     return "";
	}	

	/**
	 * For example, 5 matches the fifth entry and returns SCHEDULE_State_NodeDelay_Str, while 9
	 * matches nothing and returns "".
	 */
	public static final String ScheduleStateTag(int state) {
	    for (int i = 0; i < enum_ScheduleState.length; i++) {
	    	PairIS p = enum_ScheduleState[i];
		    if (state == p.nData)
		       return p.sData;
	     }

	     return "";
	}

	/**
	 * enum_NodeState holds only codes 1 to 4, so a schedule-only code such as 5 returns "".
	 */
	public static final String NodeStateTag(int state) {
	    for (int i = 0; i < enum_NodeState.length; i++) {
	    	PairIS p = enum_NodeState[i];
		    if (state == p.nData)
		       return p.sData;
        }

	     return "";
	}
	
	/**
	 * Any exception while reading, including the NullPointerException a null v raises, is
	 * swallowed and the initial "" is returned. An empty field and a failed read therefore give
	 * the same result.
	 */
	public static String GetWindowText(TextView v) {
		String s = "";
		try {
			s =  v.getText().toString();
		} catch (Exception e) {} 
		
		return s;
	}

	/**
	 * Java picks the most specific overload at compile time, so an EditText argument runs this
	 * body, which behaves like the TextView one.
	 */
	public static String GetWindowText(EditText v) {
		String s = "";
		try {
			s =  v.getText().toString();
		} catch (Exception e) {} 
		
		return s;
	}

	/**
	 * Gives buttons the same fallback: a null button yields "" instead of throwing.
	 */
	public static String GetWindowText(Button v) {
		String s = "";
		try {
			s =  v.getText().toString();
		} catch (Exception e) {} 
		
		return s;
	}
}
