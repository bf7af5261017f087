/*
 * Shows a user's message board, whose user arrives in the intent as "user-info". The screen works
 * in one of two modes. When that user is the signed-in account, it has received and sent tabs;
 * otherwise it shows that user's received messages and a box for posting a new one. onStart binds
 * to ApiService and onStop unbinds, and each connection triggers refresh(). All network work goes
 * through apiServiceInterface.request with a numeric type (20 post, 21 delete, 22 received page,
 * 23 sent page), and answers arrive in apiServiceListener, which fills _boardInfoList, updates the
 * local caches and redraws the adapter. Speech recognition can append dictated text to the comment
 * box.
 */
package com.dalrara.execution;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.dalrara.execution.aidl.ApiService;
import com.dalrara.execution.aidl.ApiServiceInterface;
import com.dalrara.execution.aidl.ApiServiceListener;
import com.dalrara.execution.aidl.ResponseHandler;
import com.dalrara.execution.data.BoardInfo;
import com.dalrara.execution.data.UserInfo;
import com.dalrara.execution.dialog.ActionSheetDialog;
import com.dalrara.execution.util.InitJsonParser;
import com.dalrara.execution.xlistview.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 发送和接受的留言
 */
public class BoardSendActivity extends BaseAcitvity implements AdapterView.OnItemLongClickListener,
		XListView.IXListViewListener, ServiceConnection, RadioGroup.OnCheckedChangeListener,
		AdapterView.OnItemClickListener {
	private String TAG = "BoardSendActivity";
	private LinearLayout linearComment;
	private ListViewAdapter adapter;
	private ProgressBar progress;
	private UserInfo _workerInfo;
	private BoardInfo _boardInfo;
	private EditText edtComment;
	private RadioGroup radioGroup;
	private RadioButton radio0, radio1;
	private TextView txtHead;

	/** Voice **/
	private EditText msg_et;// 语音输入
	// 语音识别对象
	private SpeechRecognizer mIat;
	// 语音听写UI
	private RecognizerDialog iatDialog;
	/**
	 * Holds the code returned by the last headless startListening call, which is compared with
	 * ErrorCode.SUCCESS.
	 */
	private int ret = 0;// 函数调用返回值
	// 缓存
	private SharedPreferences mSharedPreferences;

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		// The interface stays null until this callback runs, and queryReceive/querySend return
		// silently while it is null. Any refresh attempted before binding completes therefore does
		// nothing, and the refresh() call below covers that gap.
		apiServiceInterface = ApiServiceInterface.Stub.asInterface(service);
		// Each connection reloads the checked tab from page 1.
		refresh();
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		apiServiceInterface = null;
	}

	@Override
	protected void onStart() {
		super.onStart();
		Intent intent = new Intent(this, ApiService.class);
		// Binding happens on every start, paired with unbindService in onStop, so each return to
		// the foreground reconnects and reloads page 1.
		bindService(intent, this, Context.BIND_AUTO_CREATE);
		Log.e(TAG, "onStart");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Shows the cached received list for _workerInfo before any network answer arrives. This
		// runs whichever tab is checked.
		initDBData();
	}

	@Override
	protected void onStop() {
		super.onStop();
		unbindService(this);
		Log.e(TAG, "onStop");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentView(R.layout.n_activity_message_my);
		initView();
		Log.e(TAG, "onCreate");
	}

	private void initView() {
		// Throws if the intent carries no extras. Whether this is the user's own board is decided
		// by comparing this user id with currentAccountInfo everywhere below.
		_workerInfo = (UserInfo) this.getIntent().getExtras().getSerializable("user-info");
		progress = (ProgressBar) findViewById(R.id.progress);
		txtHead = (TextView) findViewById(R.id.txt_head);

		adapter = new ListViewAdapter();
		listView = (XListView) findViewById(R.id.listview); // 显示的ListView
		listView.setOnItemLongClickListener(this);
		listView.setOnItemClickListener(this);
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);
		listView.setAdapter(adapter);

		linearComment = (LinearLayout) findViewById(R.id.linear_comment);
		edtComment = (EditText) findViewById(R.id.edt_comment);

		radioGroup = (RadioGroup) findViewById(R.id.radiogroup);
		radio0 = (RadioButton) findViewById(R.id.radio0);
		radio1 = (RadioButton) findViewById(R.id.radio1);
		radioGroup.setOnCheckedChangeListener(this);

		// On someone else's board the tabs are hidden and the comment bar is shown. On the own
		// board the bar is hidden and the last seen message id is read, which getView uses to
		// highlight newer received messages.
		if (currentAccountInfo.getUserId() != _workerInfo.getUserId()) {
			radioGroup.setVisibility(Button.GONE);
			txtHead.setText(_workerInfo.getUserName() + this.getResources().getString(R.string.who_board));
			linearComment.setVisibility(Button.VISIBLE);
		} else {
			linearComment.setVisibility(Button.GONE);
			_latestCommentId = settingData.getLatestCommentId(currentAccountInfo.getSharePrefTag());
		}

		/** Voice **/
		// 初始化识别对象
		mIat = SpeechRecognizer.createRecognizer(this, mInitListener);
		// 初始化听写Dialog,如果只使用有UI听写功能,无需创建SpeechRecognizer
		iatDialog = new RecognizerDialog(this, mInitListener);
		mSharedPreferences = getSharedPreferences("com.iflytek.setting", MODE_PRIVATE);
		// Recognizer parameters are read from preferences only here, so a changed preference takes
		// effect the next time the activity is created.
		setParam();
		/** Voice **/
	}

	private void initDBData() {
		// The old list is cleared and then the reference is replaced, so the adapter, which reads
		// the field on every call, sees the cached list. A null cache becomes an empty list.
		_boardInfoList.clear();
		_boardInfoList = settingData.getUserBoardInfoReceiveList(currentAccountInfo.getSharePrefTag(),
				_workerInfo.getUserId());
		if (_boardInfoList == null) {
			_boardInfoList = new ArrayList<BoardInfo>();
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * 界面响应事件
	 * 
	 * @param view
	 */
	public void OnButtonClick(View view) {
		switch (view.getId()) {
		case R.id.imgbtn_back:
			this.finish();
			break;
		case R.id.btn_refresh:
			refresh();
			break;
		case R.id.imgbtn_speak:
			// A true preference value, also the default, uses the dictation dialog; false listens
			// without UI through mIat and recognizerListener. Both paths end in
			// recognizerDialogListener.onResult.
			boolean isShowDialog = mSharedPreferences.getBoolean(getString(R.string.pref_key_iat_show), true);
			if (isShowDialog) {
				// 显示听写对话框
				iatDialog.setListener(recognizerDialogListener);
				iatDialog.show();
				showSpeekTip(getString(R.string.text_begin));
			} else {
				// 不显示听写对话框
				ret = mIat.startListening(recognizerListener);
				if (ret != ErrorCode.SUCCESS) {
					// The failing return code is appended to the message so the user sees which
					// error occurred.
					showSpeekTip(getResources().getString(R.string.voice_fail) + ret);
				} else {
					showSpeekTip(getString(R.string.text_begin));
				}
			}
			break;
		case R.id.btn_comment_send:
			comment();
			break;
		default:
			break;
		}
	};

	private void refresh() {
		// A refresh always restarts paging at 1. The page-1 branch of the response handler uses
		// this to clear the list instead of appending.
		_pageNo = 1;
		// Only the own board can show sent messages. On another user's board the received query is
		// always used, whatever radio1 reports.
		if (_workerInfo.getUserId() == currentAccountInfo.getUserId()) {
			if (radio1.isChecked()) {
				querySend();
			} else {
				queryReceive();
			}
		} else {
			queryReceive();
		}
	}

	@Override
	public void onRefresh() {
		if (isNetworkConnect()) {
			refresh();
		} else {
			// Without network the pull-to-refresh header is closed right away; otherwise the
			// response handler closes it.
			listView.stopRefresh();
		}
	}

	@Override
	public void onLoadMore() {
		if (isNetworkConnect()) {
			// The page is advanced before the request, so a page-2 load asks for items 21 to 40 at
			// a page size of 20. A failed response undoes the increment.
			_pageNo++;
			if (_workerInfo.getUserId() == currentAccountInfo.getUserId()) {
				if (radio1.isChecked()) {
					querySend();
				} else {
					queryReceive();
				}
			} else {
				queryReceive();
			}
		} else {
			listView.stopLoadMore();
		}
	}

	/**
	 * 留言
	 */
	private void comment() {
		// Empty text or no network returns before the views are disabled, so the controls stay
		// usable.
		if (edtComment.getText() == null || "".equals(edtComment.getText().toString()))
			return;
		if (!isNetworkConnect()) {
			return;
		}
		// Send and back stay disabled and the spinner shown until requestCompleted re-enables
		// them.
		setViewEnablel(false);

		Map<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("fromUserId", currentAccountInfo.getUserId());
		parameters.put("toUserId", _workerInfo.getUserId());
		parameters.put("content", edtComment.getText().toString());

		try {
			// Type 20 is also used by reply(). On success the handler clears edtComment and
			// refreshes the list.
			apiServiceInterface.request(20, apiServiceListener, parameters);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 删除留言
	 */
	private void delete() {
		// _boardInfo is the entry picked by the last long press or item click, so delete() acts on
		// that selection.
		if (_boardInfo == null) {
			return;
		}
		if (!isNetworkConnect()) {
			return;
		}
		setViewEnablel(false);

		Map<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("msgId", _boardInfo.getId());
		try {
			apiServiceInterface.request(21, apiServiceListener, parameters);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Paired calls: false before each post or delete, true at the start of every response. In
	 * between, the user cannot leave or send again.
	 */
	private void setViewEnablel(boolean bEnb) {
		findViewById(R.id.btn_comment_send).setEnabled(bEnb);
		findViewById(R.id.imgbtn_back).setEnabled(bEnb);

		if (bEnb) {
			progress.setVisibility(ProgressBar.GONE);
		} else {
			progress.setVisibility(ProgressBar.VISIBLE);
		}
	}

	/** 我接收或发送的信息 */
	private List<BoardInfo> _boardInfoList = new ArrayList<BoardInfo>();
	private XListView listView = null;
	private int _pageNo = 1;
	private int _pageSize = 20;
	/**
	 * Starts at -1 and is replaced only in initView, and only on the own board.
	 */
	private int _latestCommentId = -1;

	/**
	 * 查询留言
	 */
	private void queryReceive() {
		// Asks for _workerInfo's received messages for the current _pageNo, twenty per page.
		if (!isNetworkConnect() || apiServiceInterface == null) {
			return;
		}
		Map<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("userId", _workerInfo.getUserId());
		parameters.put("pageNo", _pageNo);
		parameters.put("pageSize", _pageSize);
		try {
			apiServiceInterface.request(22, apiServiceListener, parameters);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Identical to queryReceive except for type 23. The handler stores its result in the sent
	 * cache, which has no per-user key.
	 */
	private void querySend() {
		if (!isNetworkConnect() || apiServiceInterface == null) {
			return;
		}
		Map<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("userId", _workerInfo.getUserId());
		parameters.put("pageNo", _pageNo);
		parameters.put("pageSize", _pageSize);
		try {
			apiServiceInterface.request(23, apiServiceListener, parameters);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/** Base Service 服务 */
	private ApiServiceListener.Stub apiServiceListener = new ApiServiceListener.Stub() {
		@Override
		public void requestCompleted(int type, int resultCode, String resultData) throws RemoteException {
			// Runs for every response type and result, ending the disabled state set by comment,
			// reply or delete.
			setViewEnablel(true);
			if (200 == resultCode) {
				ResponseHandler responseHandler = new ResponseHandler();
				if (type == 22) {
					try {
						List<BoardInfo> list = (List<BoardInfo>) responseHandler.parser(type, resultCode, resultData);

						// Page 1 replaces the whole list and writes it to the cache. Later pages
						// only append in memory, so the cache holds only the first page.
						if (_pageNo == 1) {
							listView.stopRefresh();
							listView.setRefreshTime(getResources().getString(R.string.gg));
							_boardInfoList.clear();
							if (list != null && list.size() > 0) {
								if (currentAccountInfo.getUserId() == _workerInfo.getUserId()) {
									// The newest entry's id is saved as the last seen message for
									// the account. The in-memory _latestCommentId is not changed
									// here, so highlights on this screen keep the value read in
									// initView.
									settingData.setLatestCommentId(currentAccountInfo.getSharePrefTag(), list.get(0)
											.getId());
								}
								for (int i = 0; i < list.size(); i++) {
									_boardInfoList.add(list.get(i));
								}
							}
							settingData.setUserBoardInfoReceiveList(currentAccountInfo.getSharePrefTag(),
									_boardInfoList, _workerInfo.getUserId());
							adapter.notifyDataSetChanged();
							listView.requestFocusFromTouch();
							// Scrolls back to the top after a refresh so the newest messages are
							// visible.
							listView.setSelection(0);
						} else {
							listView.stopLoadMore();
							if (list != null && list.size() > 0) {
								for (int i = 0; i < list.size(); i++) {
									_boardInfoList.add(list.get(i));
								}
								adapter.notifyDataSetChanged();
							} else {
								// An empty later page for received messages shows a no-more toast.
								// The sent branch below stays silent in the same case.
								toast.execShow(R.string.no_more);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (type == 23) {
					try {
						List<BoardInfo> list = (List<BoardInfo>) responseHandler.parser(type, resultCode, resultData);

						if (_pageNo == 1) {
							listView.stopRefresh();
							listView.setRefreshTime(getResources().getString(R.string.gg));
							_boardInfoList.clear();
							if (list != null && list.size() > 0) {
								for (int i = 0; i < list.size(); i++) {
									_boardInfoList.add(list.get(i));
								}
							}
							settingData.setUserBoardInfoSendList(currentAccountInfo.getSharePrefTag(), _boardInfoList);
							adapter.notifyDataSetChanged();
						} else {
							listView.stopLoadMore();
							if (list != null && list.size() > 0) {
								for (int i = 0; i < list.size(); i++) {
									_boardInfoList.add(list.get(i));
								}
								adapter.notifyDataSetChanged();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (type == 20) {
					Boolean flag = (Boolean) responseHandler.parser(type, resultCode, resultData);
					// Both a new comment and a reply reach here. Clearing the box and reloading
					// page 1 shows the new message.
					if (flag) {
						edtComment.setText("");
						refresh();
					} else {
						toast.execShow(R.string.failure);
					}
				} else if (type == 21) {
					Boolean flag = (Boolean) responseHandler.parser(type, resultCode, resultData);
					if (flag) {
						// After a successful delete the list is reloaded from page 1 rather than
						// removing the row locally.
						refresh();
						toast.execShow(R.string.success);
					}
				}
			} else {
				toast.execShow(R.string.failure);
				// List queries must close whichever loader started them. A failed later page also
				// steps _pageNo back, so after a failure on page 3 the next load more asks for
				// page 3 again.
				if (type == 22 || type == 23) {
					if (_pageNo == 1) {
						listView.stopRefresh();
					} else {
						listView.stopLoadMore();
						_pageNo--;
					}
				}
			}
		}
	};

	class ListViewAdapter extends BaseAdapter {
		ViewHolder holder = null;
		/**
		 * Caches one inflated row per list position, so a position is inflated only once and later
		 * calls reuse that view regardless of convertView.
		 */
		HashMap<Integer, View> viewMap = new HashMap<Integer, View>();

		public ListViewAdapter() {
		}

		@Override
		public int getCount() {
			return _boardInfoList.size();
		}

		@Override
		public Object getItem(int position) {
			return _boardInfoList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = viewMap.get(position);
			if (v == null) {
				v = View.inflate(BoardSendActivity.this, R.layout.n_listview_item_board, null);
				holder = new ViewHolder();
				holder.frame = (LinearLayout) v.findViewById(R.id.frame);
				holder.txtName = (TextView) v.findViewById(R.id.txt_name);
				holder.txtTime = (TextView) v.findViewById(R.id.txt_time);
				holder.txtContent = (TextView) v.findViewById(R.id.txt_content);
				holder.imgNotice = (ImageView) v.findViewById(R.id.img_notice);
				holder.imgHead = (ImageView) v.findViewById(R.id.img_head);
				v.setTag(holder);
				viewMap.put(position, v);
			} else {
				holder = (ViewHolder) v.getTag();
			}

			BoardInfo dataInfo = _boardInfoList.get(position);

			int sex = 0;
			// The received tab (radio0) shows the sender's name and sex. The other tab shows the
			// receiver's name and sets sex to 33, which always falls to the man icon.
			if (radio0.isChecked()) {
				if (dataInfo.getSendWorkerInfo() == null) {
					holder.txtName.setText("--");
				} else {
					holder.txtName.setText(dataInfo.getSendWorkerInfo().getUserName());
					sex = dataInfo.getSendWorkerInfo().getSex();
				}
			} else {
				if (dataInfo.getRecWorkerInfo() == null) {
					holder.txtName.setText("--");
				} else {
					holder.txtName.setText(dataInfo.getRecWorkerInfo().getUserName());
				}
				sex = 33;
			}

			// 32 表示女性
			if (32 == sex) {
				holder.imgHead.setImageResource(R.drawable.icon_woman);
			} else {
				holder.imgHead.setImageResource(R.drawable.icon_man);
			}
			holder.txtContent.setText(dataInfo.getContent());
			holder.txtTime.setText(dataInfo.getTime());

			// Highlighting applies only on the own board. For example, with _latestCommentId 15, a
			// received message with id 16 gets the notice icon and pink background, while id 15
			// and sent messages use the normal selector.
			if (currentAccountInfo.getUserId() == _workerInfo.getUserId()) {// 是否点击自己头像，也就是自己的留言板
				if (radio0.isChecked() && _latestCommentId < dataInfo.getId()) {
					holder.imgNotice.setVisibility(ImageView.VISIBLE);
					holder.frame.setBackgroundResource(R.drawable.selector_main_pink);
				} else {
					holder.imgNotice.setVisibility(ImageView.INVISIBLE);
					holder.frame.setBackgroundResource(R.drawable.contact_list_item_bg_selector);
				}
			}
			return v;
		}

		class ViewHolder {
			TextView txtName, txtTime, txtContent;
			ImageView imgHead, imgNotice;
			LinearLayout frame;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		// Switching tabs restarts from page 1.
		case R.id.radio0:
			// The list is not cleared here; it is replaced when the page-1 response for the new
			// tab arrives.
			_pageNo = 1;
			queryReceive();
			break;
		case R.id.radio1:
			_pageNo = 1;
			querySend();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		if (_boardInfoList != null && _boardInfoList.size() > 0) {
			// The position is shifted by one, so position 1 selects the first entry; this lookup
			// assumes the list places one row ahead of the data.
			_boardInfo = _boardInfoList.get(position - 1);
			// Deletion is offered only when the signed-in account sent or received the message.
			if ((_boardInfo.getRecWorkerInfo() != null && _boardInfo.getRecWorkerInfo().getUserId() == currentAccountInfo.getUserId())
					|| (_boardInfo.getSendWorkerInfo() != null && _boardInfo.getSendWorkerInfo().getUserId() == currentAccountInfo.getUserId())) {
				operateDelete();
				return true;
			}
		}
		// Returning false when no menu is shown leaves the long press unconsumed, so the list may
		// also deliver a normal item click.
		return false;
	}

	/**
	 * 删除留言的操作菜单
	 */
	private void operateDelete() {
		String[] operations = new String[] { getResources().getString(R.string.sure_detele_msg) };
		ActionSheetDialog dialog = new ActionSheetDialog(this, operations);
		dialog.show();
		dialog.setCallback(new ActionSheetDialog.ICallBack() {
			@Override
			public void onDlgResult(ActionSheetDialog dialog, int index) {
				// Index 0 is the only operation listed, the delete confirmation. The dialog is
				// dismissed for any index.
				switch (index) {
				case 0:
					delete();
					break;
				default:
					break;
				}
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * item 回复
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (_boardInfoList != null && _boardInfoList.size() > 0) {
			// Uses the same one-row shift as the long press. A reply dialog opens only for
			// messages the signed-in account did not send.
			_boardInfo = _boardInfoList.get(position - 1);
			if (_boardInfo.getSendWorkerInfo().getUserId() != currentAccountInfo.getUserId()) {
				final Dialog dialog = new Dialog(this, R.style.Dialog_Fullscreen);
				dialog.setContentView(R.layout.dialog_reply);
				Window dialogWindow = dialog.getWindow();
				dialogWindow.setGravity(Gravity.CENTER);
				TextView replyName = (TextView) dialogWindow.findViewById(R.id.reply_name);
				TextView txtMsg = (TextView) dialogWindow.findViewById(R.id.txt_msg);
				replyName.setText(_boardInfo.getSendWorkerInfo().getUserName() + "：");
				txtMsg.setText(_boardInfo.getContent());
				final EditText replyContent = (EditText) dialogWindow.findViewById(R.id.reply_content);
				Button cancle = (Button) dialogWindow.findViewById(R.id.reply_cancle);
				cancle.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.cancel();
					}
				});

				Button sure = (Button) dialogWindow.findViewById(R.id.reply_sure);
				sure.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if ("".equals(replyContent.getText().toString()) || replyContent.getText().toString() == null) {
							toast.execShow(getResources().getString(R.string.reply_content));
						} else {
							if (isNetworkConnect()) {
								// The reply goes to the message's sender as a type 20 post. The
								// finished toast and closing the dialog happen as soon as the
								// request is sent, before the server answers.
								reply(_boardInfo.getSendWorkerInfo(), replyContent.getText().toString());
								toast.execShow(getResources().getString(R.string.reply_finish));
								dialog.cancel();
							}
						}
					}
				});
				dialog.show();
			}
		}
	}

	/**
	 * 回复
	 */
	private void reply(UserInfo senderInfo, String content) {
		// Same checks and request as comment(), but the recipient and text come from the reply
		// dialog instead of edtComment.
		if (content == null || "".equals(content)) {
			return;
		}
		if (!isNetworkConnect()) {
			return;
		}
		setViewEnablel(false);

		Map<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("fromUserId", currentAccountInfo.getUserId());
		parameters.put("toUserId", senderInfo.getUserId());
		parameters.put("content", content);

		try {
			apiServiceInterface.request(20, apiServiceListener, parameters);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Voice
	 */
	private InitListener mInitListener = new InitListener() {
		@Override
		public void onInit(int code) {

			// The speak button is enabled only when the recognizer reports an init code of 0.
			if (code == 0) {
				findViewById(R.id.imgbtn_speak).setEnabled(true);
			}
		}
	};

	/**
	 * 听写监听器
	 */
	private RecognizerListener recognizerListener = new RecognizerListener() {
		@Override
		public void onBeginOfSpeech() {
			// 此回调表示：sdk内部录音机已经准备好了，用户可以开始语音输入
			showSpeekTip(getResources().getString(R.string.start_speak));
		}

		@Override
		public void onError(SpeechError error) {
			showSpeekTip(error.getPlainDescription(true));
		}

		@Override
		public void onEndOfSpeech() {
			// 此回调表示：检测到了语音的尾端点，已经进入识别过程，不再接受语音输入
			showSpeekTip(getResources().getString(R.string.end_speak));
		}

		@Override
		public void onEvent(int eventType, int arg1, int arg2, String msg) {
		}

		@Override
		public void onResult(RecognizerResult results, boolean isLast) {
			// Headless results go through the dialog listener, so both recognition paths append
			// text the same way.
			recognizerDialogListener.onResult(results, isLast);
		}

		/**
		 * 显示音量变化
		 */
		@Override
		public void onVolumeChanged(int volume) {
			showSpeekTip(getResources().getString(R.string.speak_volume) + volume);
		}
	};

	private RecognizerDialogListener recognizerDialogListener = new RecognizerDialogListener() {
		@Override
		public void onResult(RecognizerResult results, boolean isLast) {
			// Each partial result is parsed from its JSON string and appended to the comment box,
			// with the cursor moved to the end so further dictation continues after it.
			String text = InitJsonParser.parseIatResult(results.getResultString());
			edtComment.append(text);
			edtComment.setSelection(edtComment.length());
		}

		/**
		 * 识别回调错误.
		 */
		@Override
		public void onError(SpeechError error) {
			showSpeekTip(error.getPlainDescription(true));
		}

	};

	/**
	 * 参数设置
	 */
	public void setParam() {
		// 设置听写语言
		String lag = mSharedPreferences.getString("iat_language_preference", "mandarin");
		// Only the value en_us selects English. Any other value selects Chinese and passes the
		// stored value through as the accent; the default is mandarin.
		if (lag.equals("en_us")) {
			// 设置语言
			mIat.setParameter(SpeechConstant.LANGUAGE, "en_us");
		} else {
			// 设置语言
			mIat.setParameter(SpeechConstant.LANGUAGE, "zh_cn");
			// 设置语言区域
			mIat.setParameter(SpeechConstant.ACCENT, lag);
		}
		// 设置语音前端点
		mIat.setParameter(SpeechConstant.VAD_BOS, mSharedPreferences.getString("iat_vadbos_preference", "4000"));
		// 设置语音后端点
		mIat.setParameter(SpeechConstant.VAD_EOS, mSharedPreferences.getString("iat_vadeos_preference", "1000"));
		// 设置标点符号
		mIat.setParameter(SpeechConstant.ASR_PTT, mSharedPreferences.getString("iat_punc_preference", "1"));
		// 设置音频保存路径
		mIat.setParameter(SpeechConstant.ASR_AUDIO_PATH, "/sdcard/iflytek/wavaudio.pcm");
	}

}
