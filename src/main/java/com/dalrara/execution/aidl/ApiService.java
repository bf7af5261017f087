package com.dalrara.execution.aidl;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;

import com.dalrara.execution.data.CommResult;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 应用接口服务：界面通过 ApiServiceInterface.request 发起请求，
 * 请求在后台线程中经 RequestHandler 发送，结果在主线程中回调 listener（回调中会操作界面）。
 */
public class ApiService extends Service {

	private static String TAG = ApiService.class.getSimpleName();

	/** 后台请求线程池 **/
	private ExecutorService executor = Executors.newCachedThreadPool();

	/** 主线程 Handler，用于回调结果 **/
	private Handler mainHandler = new Handler(Looper.getMainLooper());

	private final ApiServiceInterface.Stub binder = new ApiServiceInterface.Stub() {

		@Override
		public void request(final int type, final ApiServiceListener listener, final Map params) throws RemoteException {
			executor.execute(new Runnable() {

				@Override
				public void run() {
					final CommResult result = new RequestHandler().request(type, params);
					mainHandler.post(new Runnable() {

						@Override
						public void run() {
							if (listener == null) {
								return;
							}
							try {
								listener.requestCompleted(type, result.getResultCode(), result.getResultData());
							} catch (RemoteException e) {
								Log.e(TAG, "requestCompleted failed, type " + type, e);
							}
						}
					});
				}
			});
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		executor.shutdownNow();
	}
}
