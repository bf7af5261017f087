/*
 * Shows a user's message board and lets the current account post a quick reply, typed or dictated.
 * When the viewed user is the current account, two BoardSendActivity instances run inside a
 * LocalActivityManager, and their decor views become the two ViewPager pages. A TabHost with
 * placeholder tabs mirrors the pager. The activity is its own ServiceConnection: it binds
 * ApiService in onStart, unbinds it in onStop, and sends the reply as request type 20, whose
 * result returns to apiServiceListener. Text from the iFlytek recognizer, with or without its
 * dialog, is appended to the comment box.
 */
package com.dalrara.execution;

import android.app.LocalActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcelable;
import android.os.RemoteException;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.dalrara.execution.aidl.ApiService;
import com.dalrara.execution.aidl.ApiServiceInterface;
import com.dalrara.execution.aidl.ApiServiceListener;
import com.dalrara.execution.aidl.ResponseHandler;
import com.dalrara.execution.data.UserInfo;
import com.dalrara.execution.util.InitJsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BoardActivity extends BaseAcitvity implements ViewPager.OnPageChangeListener, TabHost.OnTabChangeListener, ServiceConnection{

	private String TAG = BoardActivity.class.getSimpleName();
	
	private TextView txtHead, tvTab1, tvTab2;
	
	private RelativeLayout tabIndicator1, tabIndicator2;
	
	private LinearLayout linearComment = null;
	
	private EditText edtComment = null;
	
	private ProgressBar progress = null;
	
	List<View> viewList = new ArrayList<View>();
	
	private UserInfo _workerInfo = null;
	
	private ViewPager pager = null;
	private TabHost tabHost = null;
	private LocalActivityManager manager = null;
	
	private EditText msg_et;
	/**
	 * Holds the last startListening result. A nonzero value is an error code that is shown to the
	 * user.
	 */
	private int ret = 0;// 函数调用返回值
	// 语音识别对象
	private SpeechRecognizer mIat;
	// 语音识别UI
	private RecognizerDialog iatDialog;
	private SharedPreferences mSharedPreferences;
	
	@Override
	public void onServiceConnected(ComponentName arg0, IBinder service) {
		apiServiceInterface = ApiServiceInterface.Stub.asInterface(service);
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		apiServiceInterface = null;
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Binding on each start and unbinding on each stop means apiServiceInterface is set only
		// while the activity is started, and only after onServiceConnected has run.
		bindService(new Intent(this, ApiService.class), this, Context.BIND_AUTO_CREATE);
	}

	@Override
	protected void onStop() {
		super.onStop();
		unbindService(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentView(R.layout.n_activity_board);
		// The manager is created and given the saved state before initView, which starts the
		// embedded activities through it.
		manager = new LocalActivityManager(this, true);
		manager.dispatchCreate(savedInstanceState);
		initView();
		initData();
	}
	
	private ApiServiceListener.Stub apiServiceListener = new ApiServiceListener.Stub() {
		
		@Override
		public void requestCompleted(int type, int resultCode, String resultData)
				throws RemoteException {
			// Controls are re-enabled for every result, success or not, which undoes the disable
			// done in comment().
			setViewEnablel(true);
			if (200 == resultCode) {
				ResponseHandler responseHandler = new ResponseHandler();
				// Only type 20, the quick-reply request sent by comment(), is parsed. Its parser
				// result is cast to Boolean, and a false result shows no toast.
				if (type == 20) {
					boolean flag = (Boolean) responseHandler.parser(type, resultCode, resultData);
					if (flag) {					
						toast.execShow(R.string.success);
					}
				}
			} else {
				toast.execShow(R.string.failure);
			}
		}
		
	};
	
	private void initView(){
		
		// The launching intent must carry the viewed user under "user-info".
		_workerInfo = (UserInfo)getIntent().getExtras().getSerializable("user-info");
		
		progress = (ProgressBar)findViewById(R.id.progress);
		txtHead = (TextView)findViewById(R.id.txt_head);
		pager = (ViewPager)findViewById(R.id.viewpager);
		tabHost = (TabHost)findViewById(R.id.tabhost);
		tabHost.setup();
		// setup(manager) is needed because the tab contents are given as intents, which the
		// TabHost starts through the LocalActivityManager.
		tabHost.setup(manager);
		linearComment = (LinearLayout)findViewById(R.id.linear_comment);
		tabIndicator1 = (RelativeLayout)LayoutInflater.from(this).inflate(R.layout.tabweight, null);
		tvTab1 = (TextView)tabIndicator1.findViewById(R.id.tv_title);
		tabIndicator1.setBackgroundResource(R.color.or);
		tabIndicator2 = (RelativeLayout)LayoutInflater.from(this).inflate(R.layout.tabweight, null);
		tvTab2 = (TextView)tabIndicator2.findViewById(R.id.tv_title);
		tabIndicator2.setBackgroundResource(R.color.white);
		
		// The receive and send pages, the latter showing sent messages, and both tabs are built
		// only when the viewed user is the current account; otherwise viewList stays empty and
		// the pager has no pages.
		if (_workerInfo.getUserId() == currentAccountInfo.getUserId()) {
			Intent sendIntent = new Intent(this,BoardSendActivity.class);
			sendIntent.putExtra("user-info", _workerInfo);
			// Both pages start BoardSendActivity with the same extras, and the receive page uses a
			// copy of the intent. The ids "receive" and "send" keep them as separate embedded
			// activities. radio1 is checked only in the send page.
			viewList.add(getView("receive", new Intent(sendIntent)));
			View sendPage = getView("send", sendIntent);
			((RadioButton) sendPage.findViewById(R.id.radio1)).setChecked(true);
			viewList.add(sendPage);
			txtHead.setText(getResources().getString(R.string.my_board));
			tvTab1.setText(getResources().getString(R.string.receive_board));
			tvTab2.setText(getResources().getString(R.string.send_board));
			// Each tab's content is an EmptyActivity, so the tabs act as indicators while the
			// pager shows the real pages. The tab order matches viewList: 0 for receive and 1 for
			// send.
			tabHost.addTab(tabHost.newTabSpec("receive").setIndicator(tabIndicator1)
					.setContent(new Intent(this, EmptyActivity.class)));
			tabHost.addTab(tabHost.newTabSpec("send").setIndicator(tabIndicator2)
					.setContent(new Intent(this, EmptyActivity.class)));
		}else{
			txtHead.setText(_workerInfo.getUserName() + getResources().getString(R.string.who_board));
			tvTab1.setVisibility(View.GONE);
		}
		
		pager.setAdapter(new BoardPageAdapter(viewList));
		pager.setOnPageChangeListener(this);
		tabHost.setOnTabChangedListener(this);
		
		msg_et = (EditText)findViewById(R.id.edt_comment);
		edtComment = msg_et;
		mIat = SpeechRecognizer.createRecognizer(this, mInitListener);
		// 听写参数设置
		mSharedPreferences = getSharedPreferences("com.iflytek.setting", 0);
		iatDialog = new RecognizerDialog(this, mInitListener);// 初始化识别Dialog
		setParam();
	}
	
	private void initData(){
		
	}
	
	private InitListener mInitListener = new InitListener() {

		@Override
		public void onInit(int code) {
			// Code 0 means initialization succeeded, and only then is the speak button enabled
			// here.
			if (code == 0) {
				findViewById(R.id.imgbtn_speak).setEnabled(true);
			}
		}
	};
	
	private View getView(String id, Intent intent) {
		// The LocalActivityManager starts the embedded activity under this id and returns its
		// window, whose decor view becomes the page.
		return manager.startActivity(id, intent).getDecorView();
	}
	
	public void OnButtonClick(View view) {
		switch (view.getId()) {
		case R.id.imgbtn_back:
			finish();
			break;
		case R.id.imgbtn_speak:
				// 获取听写是否使用UI对话框
				boolean isShowDialog = mSharedPreferences.getBoolean(
						getString(R.string.pref_key_iat_show), true);
				if (isShowDialog) {
					// 显示听写对话框
					iatDialog.setListener(recognizerDialogListener);
					iatDialog.show();
					showSpeekTip(getString(R.string.text_begin));
				} else {
					// 不显示听写对话框
					ret = mIat.startListening(recognizerListener);
					if (ret != 0) {
						showSpeekTip(getResources().getString(R.string.voice_fail)+ ret);
					} else {
						showSpeekTip(getString(R.string.text_begin));
					}
				}
			break;
		case R.id.btn_comment_send:
			comment();	
			break;
		}
		
	}
	
	/*
	 * 快速回复
	 */
	private void comment(){
		// A comment is sent only when it is non-empty and the network is reported usable. Controls
		// stay disabled until apiServiceListener answers.
		if (edtComment.getText() != null && !"".equals(edtComment.getText().toString())) {
			if (isNetworkConnect()) {
				setViewEnablel(false);
				
				Map<String, Object> parameters = new HashMap<String, Object>();
				parameters.put("fromUserId", currentAccountInfo.getUserId());
				parameters.put("toUserId", _workerInfo.getUserId());
				parameters.put("content", edtComment.getText().toString());
				
				try {
					// apiServiceInterface is assigned in onServiceConnected, once onStart has bound the service.
					apiServiceInterface.request(20, apiServiceListener, parameters);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}		
		}
	}
	
	/**
	 * Disables the back and both refresh controls and shows the spinner while a request is in
	 * flight. Passing true reverses both.
	 */
	private void setViewEnablel(boolean flag){
		findViewById(R.id.imgbtn_back).setEnabled(flag);
		findViewById(R.id.btn_refresh).setEnabled(flag);
		findViewById(R.id.imgbtn_refresh).setEnabled(flag);
		if (flag == true) {
			progress.setVisibility(View.GONE);
		}else{
			progress.setVisibility(View.VISIBLE);
		}
	}
	
	public void setParam() {
		// Any stored value other than "en_us" selects Chinese with that value as the accent, so
		// the default "mandarin" gives language zh_cn with accent mandarin.
		String lag = mSharedPreferences.getString("iat_language_preference",
				"mandarin");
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
		mIat.setParameter("vad_bos",
				mSharedPreferences.getString("iat_vadbos_preference", "4000"));
		// 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入，
		// 自动停止录音
		mIat.setParameter("vad_eos",
				mSharedPreferences.getString("iat_vadeos_preference", "1000"));
		// 设置标点符号,设置为"0"返回结果无标点,设置为"1"返回结果有标点
		mIat.setParameter("asr_ptt",
				mSharedPreferences.getString("iat_punc_preference", "1"));
		// 设置音频保存路径
		mIat.setParameter("asr_audio_path",
				"/sdcard/iflytek/wavaudio.pcm");
	}
	
	/**
	 * 听写监听器。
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
		public void onResult(RecognizerResult results, boolean isLast) {
			// Results from listening without the dialog go to the dialog listener, so both paths
			// insert text the same way.
			recognizerDialogListener.onResult(results, isLast);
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
	 * 听写UI监听器
	 */
	private RecognizerDialogListener recognizerDialogListener = new RecognizerDialogListener() {
		public void onResult(RecognizerResult results, boolean isLast) {
			
			// Each result, partial or last, is parsed and appended. The text is dropped when the
			// comment box does not have focus, and after inserting the cursor moves to the end.
			String text = InitJsonParser.parseIatResult(results.getResultString());

			if (msg_et.hasFocus()) {
				msg_et.append(text);
				msg_et.setSelection(msg_et.length());
			}
			
		}

		/**
		 * 识别回调错误.
		 */
		public void onError(SpeechError error) {
			
			  showSpeekTip(error.getPlainDescription(true));
			
		}

	};
	
	@Override
	public void onPageScrollStateChanged(int state) {
		
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

	@Override
	public void onPageSelected(int position) {
		// The tab follows the page. onTabChanged then sets the pager to the item it already shows,
		// which keeps the two listeners in step.
		tabHost.setCurrentTab(position);
	}
	
	@Override
	public void onTabChanged(String id) {
		// The receive tab shows the comment bar and highlights the first indicator. The send tab
		// hides the bar and highlights the second.
		if ("receive".equals(id)) {
			pager.setCurrentItem(0);
			tabIndicator2.setBackgroundResource(R.color.white);
			tabIndicator1.setBackgroundResource(R.color.or);
			linearComment.setVisibility(View.VISIBLE);
			
		} else if("send".equals(id)){
			tabIndicator1.setBackgroundResource(R.color.white);
			tabIndicator2.setBackgroundResource(R.color.or);
			pager.setCurrentItem(1);
			linearComment.setVisibility(View.GONE);
		}
		
	}
	
	/**
	 * Serves the prebuilt views in list order. Pages are added to and removed from the ViewPager
	 * directly, and each page object is the view itself, which isViewFromObject checks by
	 * identity.
	 */
	private class BoardPageAdapter extends PagerAdapter{

		private List<View> list;
		
		private BoardPageAdapter(List<View> views){
			this.list=views;
		}
		
		@Override
		public void destroyItem(View container, int position, Object object) {
			ViewPager viewPager = (ViewPager) container;  
	        viewPager.removeView(list.get(position));  
		}

		@Override
		public void finishUpdate(View container) {
			
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object instantiateItem(View container, int position) {
			ViewPager viewPager = (ViewPager) container;  
	        viewPager.addView(list.get(position));  
	        return list.get(position); 
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0==arg1;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
			
		}

		@Override
		public Parcelable saveState() {
			// No state is saved, so restoreState has nothing to read.
			return null;
		}

		@Override
		public void startUpdate(View container) {
			
		}
		
	}

}
