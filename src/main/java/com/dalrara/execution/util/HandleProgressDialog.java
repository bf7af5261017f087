package com.dalrara.execution.util;

/**
 * 进度对话框的占位类：BaseAcitvity 只声明了这个类型的字段，没有使用它的任何成员，
 * 各界面用自己布局里的 ProgressBar 显示进度。
 */
public class HandleProgressDialog {
}
