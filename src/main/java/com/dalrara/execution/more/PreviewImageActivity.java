package com.dalrara.execution.more;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.dalrara.execution.BaseAcitvity;
import com.dalrara.execution.R;
import com.dalrara.execution.data.DiscoveryInfo;
import com.dalrara.execution.invalid.DiscoveryAppActivity;

/**
 * 界面：全屏预览应用中心某一项的图片。Intent 参数 "current-index" 是
 * DiscoveryAppActivity.discoveryInfoList 里的位置。点击图片或返回键关闭。
 */
public class PreviewImageActivity extends BaseAcitvity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentView(R.layout.activity_preview_image);

		int index = 0;
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			index = bundle.getInt("current-index", 0);
		}
		// 位置不在列表范围内时没有可显示的图片，直接关闭
		if (index < 0 || index >= DiscoveryAppActivity.discoveryInfoList.size()) {
			finish();
			return;
		}
		DiscoveryInfo info = DiscoveryAppActivity.discoveryInfoList.get(index);
		ImageView imgPreview = (ImageView) findViewById(R.id.img_preview);
		imgPreview.setImageResource(info.getResourceId());
		imgPreview.setContentDescription(info.getName());
		imgPreview.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
