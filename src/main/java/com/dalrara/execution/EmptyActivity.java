package com.dalrara.execution;

import android.app.Activity;

/**
 * 空界面
 * 
 */
public class EmptyActivity extends Activity {
}
