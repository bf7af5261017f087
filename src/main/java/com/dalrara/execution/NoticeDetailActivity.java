/*
 * Shows one notice and its comment thread, and lets users refresh the notice, add comments by
 * typing or voice dictation, and delete the notice or a comment when allowed. The notice comes in
 * through the intent extras and is displayed at once. Fresh data comes through the bound
 * ApiService: each action calls apiServiceInterface.request with a numeric type, and the reply
 * arrives in apiServiceListener.requestCompleted, which dispatches on that type. The activity and
 * its callbacks share _noticeInfo and _commentInfoList, the list adapter reads the comment list,
 * and settingData holds a cached notice timeline that is rewritten after fetches. Requests depend
 * on apiServiceInterface, which is set only in onServiceConnected, so the first comment query is
 * started from there.
 */
package com.dalrara.execution;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.LexiconListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechListener;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.iflytek.cloud.util.ContactManager;
import com.dalrara.execution.aidl.ApiService;
import com.dalrara.execution.aidl.ApiServiceInterface;
import com.dalrara.execution.aidl.ApiServiceListener;
import com.dalrara.execution.aidl.ResponseHandler;
import com.dalrara.execution.data.CommentInfo;
import com.dalrara.execution.data.NoticeInfo;
import com.dalrara.execution.data.common;
import com.dalrara.execution.dialog.ActionSheetDialog;
import com.dalrara.execution.util.InitJsonParser;
import com.dalrara.execution.view.UnScrollListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 公告详情
 */
public class NoticeDetailActivity extends BaseAcitvity implements AdapterView.OnItemLongClickListener, ServiceConnection {

	/**
	 * Wraps the binder as the AIDL interface before anything else. The comment query starts here
	 * because every request goes through this interface.
	 */
	@Override  
	public void onServiceConnected(ComponentName name, IBinder service)  
	{  
		apiServiceInterface = ApiServiceInterface.Stub.asInterface(service);  
		queryComment();
	}  

	@Override  
	public void onServiceDisconnected(ComponentName name)  
	{
		// The interface reference is dropped when the service goes away and is assigned again on
		// the next connection.
		apiServiceInterface = null;  
	} 

	@Override
	protected void onStart() {
		super.onStart();
		// BIND_AUTO_CREATE creates the service if it is not running. Because this binding happens
		// on every start, each return to the foreground reconnects and reloads the comments
		// through onServiceConnected.
		Intent intent = new Intent( NoticeDetailActivity.this, ApiService.class);    
		bindService(intent,this,Context.BIND_AUTO_CREATE);  
	}
	
	@Override
	protected void onStop() {
        super.onStop();
        // Unbinding pairs with the bind in onStart. The recognizer created in initView is
        // cancelled and destroyed here, after the binding is released.
        unbindService(this);
        mIat.cancel();
        mIat.destroy();  
        Log.e(TAG, "onStop");
    }
	
	@Override
	protected void onResume() {
	    super.onResume();
	    // The speech utility's installed-service check runs on every resume.
	    SpeechUtility.getUtility().checkServiceInstalled();
	    Log.e(TAG, "onResume");
	}
	
	/**
	 * 成员属性
	 */
	private String TAG = "NoticeDetailActivity";
	
	/**
	 * Sent with every type-13 query, so one request asks for the first page of up to 100 comments.
	 * Nothing shown here changes pageNo.
	 */
	private int pageNo = 1;
	private int pageSize = 100;
	/**
	 * -1 means no timeline position, and both cache helpers return without writing in that case.
	 * Bundle.getInt yields 0, not -1, when the "notice-position" extra is absent.
	 */
	private int _noticePosition = -1;
	private NoticeInfo _noticeInfo = null;
	private List<NoticeInfo> _noticeInfoList = new ArrayList<NoticeInfo>();
	/**
	 * Backing list for the adapter. initCommentData swaps in the notice's own list, and type-13
	 * replies refill it in place.
	 */
	private List<CommentInfo> _commentInfoList = new ArrayList<CommentInfo>();
	//新评论实体
    private CommentInfo currentCommentInfo = new CommentInfo();
	
	/**
	 * 界面控件
	 */
	private Button btnDel;
	private ImageButton imgBtnHead;
	private TextView txtName, txtState, txtTime;
	private TextView txtTitle, txtContent;
    private ImageView imgLevel;
    private LinearLayout linearComment;
    private EditText editComment;
	private Button btnCommentUpdate;
    private UnScrollListView listView;
    private ListViewAdapter adapter;
    
    
    private ProgressBar progress;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView must run before initData, because initData writes into the views that initView
		// looks up.
		setBaseContentView(R.layout.n_activity_notice_detail);
		initView();
		initData();
	}
	
	/**
	 * 初始化View
	 */
	private void initView(){
		Bundle bundle = getIntent().getExtras();
		// The position and notice are required extras. getExtras() returning null would fail on
		// the first getInt.
		_noticePosition = bundle.getInt("notice-position");
		_noticeInfo = (NoticeInfo) bundle.getSerializable("notice-info");
		
		btnDel = (Button) findViewById(R.id.btn_del);
		progress = (ProgressBar) findViewById(R.id.progress);
		
		//内容
		txtName = (TextView) findViewById(R.id.txt_name);
		txtState = (TextView) findViewById(R.id.txt_state);
		txtTime = (TextView) findViewById(R.id.txt_time);
		imgBtnHead = (ImageButton) findViewById(R.id.imgbtn_head);
		txtTitle = (TextView) findViewById(R.id.txt_title);
		txtContent = (TextView) findViewById(R.id.txt_content);
        imgLevel = (ImageView) findViewById(R.id.img_level);
        linearComment = (LinearLayout) findViewById(R.id.linear_comment);
        editComment = (EditText) findViewById(R.id.edit_comment);
        // The comment entry row stays hidden until the btn_comment button reveals it.
        linearComment.setVisibility(View.GONE);
        
        //留言
        listView = (UnScrollListView) findViewById(R.id.listView);
        // A long press on a comment row starts the delete flow in onItemLongClick.
        listView.setOnItemLongClickListener(this);
        adapter = new ListViewAdapter();
        listView.setAdapter(adapter);
        
        // 初始化语音识别对象
        mIat = SpeechRecognizer.createRecognizer(this, mInitListener);
        
        // 初始化识别对话框
        iatDialog = new RecognizerDialog(this, mInitListener);
        
        // These preferences are read by setParam for the dictation language and timeouts.
        mSharedPreferences = getSharedPreferences("com.iflytek.setting",MODE_PRIVATE);
        
        // setParam has to follow both the recognizer creation and the preferences lookup above,
        // because it reads from one and writes to the other.
        setParam();
        // 非发布者不可删除
        if (currentAccountInfo.getUserId() != _noticeInfo.getWorkerInfo().getUserId()) {
        	// Anyone other than the notice's poster gets both delete controls disabled.
        	findViewById(R.id.btn_delete).setEnabled(false);
        	findViewById(R.id.imgbtn_delete).setEnabled(false);
        }
	}

	/**
	 * 初始化数据
	 */
	private void initData(){
		//表头与内容组件赋值
        if (_noticeInfo.getWorkerInfo().getUserId() == currentAccountInfo.getUserId()) {
        	// The same poster-only rule controls btnDel's visibility. initData runs again after
        	// each notice refresh, so the rule is re-applied to the new data.
        	btnDel.setVisibility(View.VISIBLE);
        }else {//只能删除自己的数据
        	btnDel.setVisibility(View.GONE);
        }
        txtName.setText(_noticeInfo.getWorkerInfo().getUserName());
        txtState.setText(common.WorkerStateTag(_noticeInfo.getWorkerInfo().getWorkerState()));
        txtTime.setText(_noticeInfo.getTime());
        txtTitle.setText(_noticeInfo.getTitle());
        txtContent.setText(_noticeInfo.getContent());
        // A sex value of exactly 32 selects the woman icon, and every other value selects the man
        // icon.
        if(32 == _noticeInfo.getWorkerInfo().getSex()){
        	imgBtnHead.setImageResource(R.drawable.icon_woman);
        }else {
        	imgBtnHead.setImageResource(R.drawable.icon_man);
		}
        // Levels 1, 2 and 3 map to their icons. Any other level leaves imgLevel showing whatever
        // it had before.
        switch(_noticeInfo.getLevel()){
        case 1:
        	imgLevel.setImageResource(R.drawable.icon_normal);
        	break;
        case 2:
        	imgLevel.setImageResource(R.drawable.icon_important);
        	break;
        case 3:
        	imgLevel.setImageResource(R.drawable.icon_high);
        	break;
        }
        initCommentData();
	}
	
	/**
	 * 初始化留言数据
	 */
	private void initCommentData(){
		// Adopts the list carried by the notice. A null list becomes a new empty list so the
		// adapter's getCount never sees null.
		_commentInfoList = _noticeInfo.getCommentInfoList();
		if (_commentInfoList == null) {
			_commentInfoList = new ArrayList<CommentInfo>();
		}
		// The adapter is only told to redraw when the adopted list has entries.
		if (_commentInfoList.size() > 0) {
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * 点击事件
	 * @param v
	 */
	public void OnButtonClick(View v){
		// Dispatches on the clicked view's id. Both refresh buttons share one branch.
		switch(v.getId()){
		case R.id.imgbtn_back:
			finish();
			break;
		case R.id.btn_del:
			operateDeleteNotice();
			break;
		case R.id.imgbtn_head:
			Intent it = new Intent(NoticeDetailActivity.this, ProfileActivity.class);
	    	Bundle bundle = new Bundle();
	    	bundle.putSerializable("user-info", _noticeInfo.getWorkerInfo());
			it.putExtras(bundle);
			startActivity(it);
			break;	
		case R.id.btn_comment:
			linearComment.setVisibility(View.VISIBLE);
			break;
		case R.id.btn_comment_update:
			comment();
			break;
		case R.id.imgbtn_speak:
			iatDialog.setListener(recognizerDialogListener);
			iatDialog.show();
			break;
		case R.id.btn_refresh:
		case R.id.imgbtn_refresh:
			// A refresh sends two requests, a notice fetch and a comment query, and each one shows
			// the progress bar until its own reply comes back.
			queryNotice();
			queryComment();
			break;
		}
	}
	
	//评论
	private void comment(){
		// Sending needs a network connection and non-empty text. Text made only of spaces still
		// passes this check.
		if (isNetworkConnect() && editComment.getText() != null
				&&"".equals(editComment.getText().toString()) == false) {
			linearComment.setVisibility(View.GONE);
			//显示进度
			setViewEnablel(false);
			Map<String,Object> map = new HashMap<String,Object>();
			map.put("userId", currentAccountInfo.getUserId());
			map.put("noticeId", _noticeInfo.getNoticeId());
			map.put("content", editComment.getText().toString());
			try {
				// Type 11 adds a comment. A true reply triggers queryComment, so the new comment
				// is reloaded from the server instead of being inserted locally.
				apiServiceInterface.request(11, apiServiceListener, map);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}
	
	//点击删除的操作实现
    private void operateDeleteNotice() {
		
		// A one-item action sheet, where index 0 is the confirm entry.
		String[] operations = {getResources().getString(R.string.sure_delete_notice)};
		ActionSheetDialog dialog = new ActionSheetDialog(this, operations);
	
		dialog.show();
		dialog.setCallback(new ActionSheetDialog.ICallBack() {	
			@Override
			public void onDlgResult(ActionSheetDialog dialog, int index)
			{
				switch (index) 
				{
				// Only index 0 deletes. Every result closes the dialog.
				case 0:	deleteNotice();		break;
				} 
				dialog.dismiss();
			}
			
		});
		dialog.show();
	}
	
	/**
	 * 删除公告-请求
	 */
	private void deleteNotice(){
		if (isNetworkConnect()) {
			//显示进度
			setViewEnablel(false);
			Map<String,Object> map = new HashMap<String,Object>();
			map.put("noticeId", _noticeInfo.getNoticeId());
			try {
				// Type 7 deletes the notice. A true reply removes the cached copy and closes the
				// activity.
				apiServiceInterface.request(7, apiServiceListener, map);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 查询公告-请求
	 */
	private void queryNotice(){
		if (isNetworkConnect()) {
			//显示进度
			setViewEnablel(false);
			Map<String,Object> map = new HashMap<String,Object>();
			map.put("noticeId", _noticeInfo.getNoticeId());
			try {
				// Type 10 fetches the notice again. A non-null reply goes through updateNoticesDB
				// and then initData.
				apiServiceInterface.request(10, apiServiceListener, map);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 查询留言信息
	 */
	private void queryComment(){
		if (isNetworkConnect()) {
			//显示进度
			setViewEnablel(false);
			Map<String,Object> map = new HashMap<String,Object>();
			map.put("noticeId", _noticeInfo.getNoticeId());
			map.put("pageNo", pageNo);
			map.put("pageSize", pageSize);
			try {
				// Type 13 returns the comment page, which replaces _commentInfoList in the reply
				// handler.
				apiServiceInterface.request(13, apiServiceListener, map);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 更新公告数据
	 * @param noticeInfo
	 */
	private void updateNoticesDB(NoticeInfo noticeInfo){
		// The fetched notice takes the current comment list and replaces _noticeInfo. The cache is
		// written only when the cached timeline reaches the notice's position.
		noticeInfo.setCommentInfoList(_commentInfoList);
        _noticeInfo = noticeInfo;
        List<NoticeInfo> noticeInfoList = new ArrayList<NoticeInfo>();
        noticeInfoList = settingData.getNoticeTimelineDB(currentAccountInfo.getSharePrefTag());
        // Example: with a cached list of 5 entries, a position of 5 or higher, or -1, returns
        // without touching the cache.
        if (noticeInfoList == null || _noticePosition == -1 || noticeInfoList.size() <= _noticePosition) {
        	return;
        }
        // Only the cached entry of this very notice is replaced.
        if (noticeInfoList.get(_noticePosition).getNoticeId() == noticeInfo.getNoticeId()) {
        	noticeInfoList.set(_noticePosition, noticeInfo);
        }
        // The list is saved back even when the id check failed, in which case it is written
        // unchanged.
        settingData.setNoticeTimelineDB(currentAccountInfo.getSharePrefTag(), noticeInfoList);
	}
	
	/**
	 * 删除公告数据
	 */
	private void removeNoticesDB(){
        List<NoticeInfo> noticeInfoList = new ArrayList<NoticeInfo>();
        noticeInfoList = settingData.getNoticeTimelineDB(currentAccountInfo.getSharePrefTag());
        if (noticeInfoList == null || _noticePosition == -1 || noticeInfoList.size() <= 0) {
        	return;
        }
        // Removes by stored position without comparing notice ids. Only a null or empty list, or a
        // position of -1, skips the removal.
        noticeInfoList.remove(_noticePosition);
        settingData.setNoticeTimelineDB(currentAccountInfo.getSharePrefTag(), noticeInfoList);
	}
	
	/**
	 * Passing false disables back and refresh and shows the progress bar. Every request sender
	 * passes false, and requestCompleted passes true on every reply, whether it succeeded or
	 * failed.
	 */
	private void setViewEnablel(boolean bEnb){
		findViewById(R.id.imgbtn_back).setEnabled(bEnb);
		findViewById(R.id.btn_refresh).setEnabled(bEnb);
		findViewById(R.id.imgbtn_refresh).setEnabled(bEnb);
		if (bEnb) {
			progress.setVisibility(View.GONE);
		}else {
			progress.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 服务器响应
	 */
    private ApiServiceListener.Stub apiServiceListener = new ApiServiceListener.Stub(){  
		// Receives the request type, a status code and the raw response. Views are re-enabled
		// first so the screen is never left locked, even for failed replies.
		@Override    
		public void requestCompleted(int type, int retCode, String response) throws RemoteException {
			setViewEnablel(true);
			// Only status 200 is parsed. Any other code shows the failure toast. Any exception
			// thrown while parsing or casting is only printed.
			if (200 == retCode) {
				try {
					ResponseHandler responseHandler = new ResponseHandler();
					if (type == 10) {
						// ResponseHandler.parser returns a different object for each type, cast
						// here to what that type carries: a notice for 10, a Boolean for 7, 11 and
						// 12, and a comment list for 13.
						NoticeInfo noticeInfo = (NoticeInfo) responseHandler.parser(type, retCode, response);
						if (noticeInfo != null) {
							updateNoticesDB(noticeInfo);
							initData();
						}else {
							toast.execShow(R.string.no_more);
						}
					}else if (type == 7) {
						boolean bFalg = (Boolean) responseHandler.parser(type, retCode, response);
						if (bFalg) {
							removeNoticesDB();
							Intent data = new Intent();
							data.putExtra("update-notice", R.string.success);
							// Result code 6 with the "update-notice" extra tells the calling
							// screen that this notice was deleted.
							setResult(6, data);
                            finish();
						}
					}else if (type == 11) {
						boolean bFalg = (Boolean) responseHandler.parser(type, retCode, response);
						if (bFalg) {
							// After a comment is added, the full comment list is fetched again.
							queryComment();
						}
					}else if (type == 12) {
						boolean bFalg = (Boolean) responseHandler.parser(type, retCode, response);
						if (bFalg) {
							// Type 12 is a comment deletion. A successful reply reloads the
							// comment list the same way.
							queryComment();
						}
					} else if (type == 13) {
						@SuppressWarnings("unchecked")
						List<CommentInfo> list = (List<CommentInfo>) responseHandler.parser(type, retCode, response);
						// The list is cleared in place, so the adapter keeps reading the same
						// object. An empty or null reply leaves an empty list and skips the cache
						// update.
						_commentInfoList.clear();
						if (list != null && list.size() > 0) {
							for (int i=0; i<list.size(); i++) {
								_commentInfoList.add(list.get(i));
							}
							_noticeInfo.setCommentInfoList(_commentInfoList);
							// The notice's comment list is updated and the notice is written back
							// to the cached timeline.
							updateNoticesDB(_noticeInfo);
						}
						adapter.notifyDataSetChanged();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else {
				//出错
				toast.execShow(R.string.failure);
			}
			
		}       
		
    };
    
    /**
     * Sends a comment deletion for the row at position. Nothing is sent offline or when the
     * comment's id is -1.
     */
    private void deleteComment(int position){
    	if (!isNetworkConnect()) {
    		return;
		}
    	if (-1 == _commentInfoList.get(position).getId()) {
    		return;
    	}
    	//显示进度
 		setViewEnablel(false);
		Map<String,Object> map = new HashMap<String,Object>();
		// The comment id is sent under the key "noticeLmId" with request type 12.
		map.put("noticeLmId", _commentInfoList.get(position).getId());
		try {
			apiServiceInterface.request(12, apiServiceListener, map);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
    }
    
    class ListViewAdapter extends BaseAdapter{
		HashMap<Integer, View> viewMap = new HashMap<Integer, View>();
		
		@Override
		public int getCount() {
			return _commentInfoList.size();
		}

		@Override
		public Object getItem(int position) {
			return _commentInfoList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// A row's id is simply its position in the list.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A holder is allocated on every call. For a recycled view it is replaced by the one
			// stored in the view's tag.
			ViewHolder holder = new ViewHolder();
	        if(convertView == null) {
	        	convertView = View.inflate(NoticeDetailActivity.this, R.layout.n_listview_item_notice_comment, null);
	        	holder.btnName = (Button) convertView.findViewById(R.id.btn_name);
	        	// A focusable button inside a list row would take the touch events that the row's
	        	// long click depends on.
	        	holder.btnName.setFocusable(false);
	        	holder.txtTime = (TextView) convertView.findViewById(R.id.txt_time);
	        	holder.txtContent = (TextView) convertView.findViewById(R.id.txt_content);
	        	viewMap.put(position, convertView);
	            convertView.setTag(holder);
	        }else {
	        	holder = (ViewHolder)convertView.getTag(); 
			}
	        final CommentInfo commentInfo = _commentInfoList.get(position);
	        holder.btnName.setText(commentInfo.getCommentUserInfo().getUserName() + ":");
	        holder.txtTime.setText(commentInfo.getTime());
	        holder.txtContent.setText(commentInfo.getContent());
	        // The listener is set again on every bind, so a recycled row opens the profile of the
	        // comment it currently shows.
	        holder.btnName.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent it = new Intent(NoticeDetailActivity.this, ProfileActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("user-info", commentInfo.getCommentUserInfo());
					it.putExtras(bundle);
					startActivity(it);
				}
			});
			return convertView;
		}
	}

	static class ViewHolder {
		Button btnName;
		TextView txtContent;
		TextView txtTime;
	 }

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// With no comments there is nothing to delete, so the long press is ignored.
		if (_commentInfoList == null || _commentInfoList.size() <= 0) {
			return false;
		}
		// Deletion is allowed for the notice's poster or the comment's author. Everyone else falls
		// through to return false.
		if (_noticeInfo.getWorkerInfo().getUserId() == currentAccountInfo.getUserId() ||
				currentAccountInfo.getUserId() == _commentInfoList.get(position).getCommentUserInfo().getUserId()) {
		}else {//不可以删除
			return false;
		}
		operateDeleteComment(position);
		// Returns false in every case, so the long-press event is never marked as consumed.
		return false;
	}
	
	//点击删除的操作实现
    private void operateDeleteComment(final int position) {
		
		// A one-item sheet where index 0 confirms deleting the comment at the position the
		// listener captured.
		String[] operations = {getResources().getString(R.string.ok_detele_msg)};
		ActionSheetDialog dialog = new ActionSheetDialog(this, operations);
	
		dialog.show();
		dialog.setCallback(new ActionSheetDialog.ICallBack() {	
			@Override
			public void onDlgResult(ActionSheetDialog dialog, int index)
			{
				switch (index) 
				{
				case 0:	deleteComment(position);		break;
				} 
				dialog.dismiss();
			}
			
		});
		dialog.show();
	}
    
    //语音到文字
 	private SpeechRecognizer mIat;
 	
 	// 语音识别对话框
 	private RecognizerDialog iatDialog;

 	/**
 	 * Holds the return code of the last updateLexicon call. Nonzero values are shown to the user.
 	 */
 	private int ret = 0;
    
    private SharedPreferences mSharedPreferences;
    

 	private InitListener mInitListener = new InitListener() {

 		@Override
 		public void onInit(int code) {
 			// Only an init code of 0 enables the speak button.
 			if (code == 0) {
 			    findViewById(R.id.imgbtn_speak).setEnabled(true);
 			}
 		}
 	};
 	
    /**
     * 词表上传监听器
     */
    private LexiconListener lexiconListener = new LexiconListener() {

        @Override
        public void onLexiconUpdated(String lexiconId, SpeechError error) {
            // A lexicon upload error shows the error text. Success shows the upload-success
            // string.
            if (error != null) {
            	showSpeekTip(error.toString());
            } else {
            	showSpeekTip(getString(R.string.text_upload_success));
            }
        }
    };
    /**
     * 听写监听器
     */
    private RecognizerListener recognizerListener = new RecognizerListener() {

        @Override
        public void onBeginOfSpeech() {
        	showSpeekTip(getResources().getString(R.string.start_speak));
        }

        @Override
        public void onError(SpeechError error) {
        	// Recognition errors show the library's plain description.
        	showSpeekTip(error.getPlainDescription(true));
        }

        @Override
        public void onEndOfSpeech() {
        	showSpeekTip(getResources().getString(R.string.end_speak));
        }

        @Override
        public void onResult(RecognizerResult results, boolean isLast) {
        	InitJsonParser.parseIatResult(results.getResultString());
        }

        @Override
        public void onVolumeChanged(int volume) {
            showSpeekTip(getResources().getString(R.string.speak_volume) + volume);
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, String msg) {
        }
    };
    
    /**
     * 结果返回
     * 听写UI监听器
     */
    private RecognizerDialogListener recognizerDialogListener = new RecognizerDialogListener() {
        public void onResult(RecognizerResult results, boolean isLast) {
        	String text = InitJsonParser.parseIatResult(results.getResultString());
        	
        	// Dictated text is appended to what is already typed, and the cursor moves to the end
        	// so the next result follows it.
        	editComment.append(text);
        	editComment.setSelection(editComment.length());
        	
        	//结果直接返回到文字框
        	
        }
        public void onError(SpeechError error) {
        	// Dialog errors are reported the same way as recognizer errors.
        	showSpeekTip(error.getPlainDescription(true));
        }
    };
    
    /**
     * 联系人查询，更新
     */
    private ContactManager.ContactListener mContactListener = new ContactManager.ContactListener() {

        @Override
        public void onContactQueryFinish(String contactInfos, boolean changeFlag) {
            //指定引擎类型
            mIat.setParameter("engine_type", "cloud");
            mIat.setParameter("text_encoding", "utf-8");
            // Uploads the contact list as the "contact" lexicon, with results reported to
            // lexiconListener.
            ret = mIat.updateLexicon("contact", contactInfos, lexiconListener);
            if(ret != 0){
            	showSpeekTip(getResources().getString(R.string.upload_contract_fail)+ret);
            }
        }
    };
    
    private SpeechListener downloadlistener = new SpeechListener() {
        
        @Override
        public void onEvent(int eventType, Bundle params) {}
        
        @Override
        public void onData(byte[] data) {}
        
        @Override
        public void onCompleted(SpeechError error) {}
    };
    

    /**
     * Copies dictation settings from the preferences into mIat. The language preference defaults
     * to "mandarin", and the endpoint timeouts default to 4000 and 1000, both passed as strings.
     */
    @SuppressLint("SdCardPath")
	public void setParam() {

		String lag = mSharedPreferences.getString("iat_language_preference",
				"mandarin");

		// The value "en_us" sets English. Any other value sets zh_cn and passes the stored value
		// on as the accent.
		if (lag.equals("en_us")) {
			// 设置语言
			mIat.setParameter("language", "en_us");
		} else {
			// 设置语言
			mIat.setParameter("language", "zh_cn");
			// 设置语言区域
			mIat.setParameter("accent", lag);
		}
		// 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
		mIat.setParameter("vad_bos", mSharedPreferences.getString("iat_vadbos_preference", "4000"));

		// 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入， 自动停止录音
		mIat.setParameter("vad_eos", mSharedPreferences.getString("iat_vadeos_preference", "1000"));

		// 设置标点符号,设置为"0"返回结果无标点,设置为"1"返回结果有标点
		mIat.setParameter("asr_ptt", mSharedPreferences.getString("iat_punc_preference", "1"));

		// 设置音频保存路径
		mIat.setParameter("asr_audio_path", "/sdcard/iflytek/wavaudio.pcm");
	}

}
