package com.dalrara.execution.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * 裁剪用的ImageView：图片按比例完整显示，上面是一个裁剪框，
 * 拖框内移动、拖四角改变大小；固定比例时框保持aspectX:aspectY。
 * getCroppedImage()返回框下面那部分原图。
 */
public class CropperImageView extends ImageView {

	private Bitmap bitmap;
	private int aspectX = 1;
	private int aspectY = 1;
	private boolean fixedAspectRatio = true;
	/** 图片在视图中的显示区域 */
	private final RectF imageRect = new RectF();
	/** 裁剪框（视图坐标） */
	private final RectF cropRect = new RectF();
	/** 正在拖动：-1无，0移动，1左上 2右上 3右下 4左下 */
	private int dragging = -1;
	private float lastX, lastY;
	private final float touchRadius;
	private final Paint dimPaint = new Paint();
	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CropperImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.FIT_CENTER);
		float d = context.getResources().getDisplayMetrics().density;
		touchRadius = 24 * d;
		dimPaint.setColor(Color.argb(150, 0, 0, 0));
		borderPaint.setColor(Color.WHITE);
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(2 * d);
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		bitmap = bm;
		super.setImageBitmap(bm);
		resetCropRect();
	}

	@Override
	public void setImageResource(int resId) {
		Bitmap bm = BitmapFactory.decodeResource(getResources(), resId);
		if (bm == null) {
			// 不是位图资源（如xml图形）时画成位图
			Drawable drawable = getResources().getDrawable(resId, null);
			int w = Math.max(1, drawable.getIntrinsicWidth());
			int h = Math.max(1, drawable.getIntrinsicHeight());
			bm = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bm);
			drawable.setBounds(0, 0, w, h);
			drawable.draw(canvas);
		}
		setImageBitmap(bm);
	}

	public void setAspectRatio(int aspectRatioX, int aspectRatioY) {
		if (aspectRatioX > 0 && aspectRatioY > 0) {
			aspectX = aspectRatioX;
			aspectY = aspectRatioY;
			resetCropRect();
		}
	}

	public void setFixedAspectRatio(boolean fixed) {
		fixedAspectRatio = fixed;
		resetCropRect();
	}

	/** 把图片顺时针旋转degrees度 */
	public void rotateImage(int degrees) {
		if (bitmap == null) {
			return;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		setImageBitmap(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true));
	}

	/** 裁剪框下的原图部分；还没有布局时取居中的（固定比例时按比例的）最大区域 */
	public Bitmap getCroppedImage() {
		if (bitmap == null) {
			return null;
		}
		int bw = bitmap.getWidth();
		int bh = bitmap.getHeight();
		if (imageRect.isEmpty() || cropRect.isEmpty()) {
			RectF full = new RectF(0, 0, bw, bh);
			RectF region = fixedAspectRatio ? fitRatio(full, 1f) : full;
			return Bitmap.createBitmap(bitmap, (int) region.left, (int) region.top,
					Math.max(1, (int) region.width()), Math.max(1, (int) region.height()));
		}
		float scale = imageRect.width() / bw;
		int x = clamp((int) ((cropRect.left - imageRect.left) / scale), 0, bw - 1);
		int y = clamp((int) ((cropRect.top - imageRect.top) / scale), 0, bh - 1);
		int w = clamp(Math.round(cropRect.width() / scale), 1, bw - x);
		int h = clamp(Math.round(cropRect.height() / scale), 1, bh - y);
		return Bitmap.createBitmap(bitmap, x, y, w, h);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		resetCropRect();
	}

	/** 计算图片显示区域（与FIT_CENTER一致），裁剪框取其中居中的80% */
	private void resetCropRect() {
		float availW = getWidth() - getPaddingLeft() - getPaddingRight();
		float availH = getHeight() - getPaddingTop() - getPaddingBottom();
		if (bitmap == null || availW <= 0 || availH <= 0) {
			imageRect.setEmpty();
			cropRect.setEmpty();
			invalidate();
			return;
		}
		float scale = Math.min(availW / bitmap.getWidth(), availH / bitmap.getHeight());
		float w = bitmap.getWidth() * scale;
		float h = bitmap.getHeight() * scale;
		float left = getPaddingLeft() + (availW - w) / 2;
		float top = getPaddingTop() + (availH - h) / 2;
		imageRect.set(left, top, left + w, top + h);
		cropRect.set(fixedAspectRatio ? fitRatio(imageRect, 0.8f) : insetCentre(imageRect, 0.8f));
		invalidate();
	}

	/** bounds中居中的aspectX:aspectY最大矩形，再按factor缩小 */
	private RectF fitRatio(RectF bounds, float factor) {
		float w = bounds.width();
		float h = w * aspectY / aspectX;
		if (h > bounds.height()) {
			h = bounds.height();
			w = h * aspectX / aspectY;
		}
		RectF r = new RectF(0, 0, w, h);
		r.offset(bounds.centerX() - w / 2, bounds.centerY() - h / 2);
		return insetCentre(r, factor);
	}

	private static RectF insetCentre(RectF r, float factor) {
		float dx = r.width() * (1 - factor) / 2;
		float dy = r.height() * (1 - factor) / 2;
		return new RectF(r.left + dx, r.top + dy, r.right - dx, r.bottom - dy);
	}

	private static int clamp(int v, int min, int max) {
		return Math.max(min, Math.min(v, max));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (cropRect.isEmpty()) {
			return;
		}
		// 框外变暗
		canvas.drawRect(0, 0, getWidth(), cropRect.top, dimPaint);
		canvas.drawRect(0, cropRect.bottom, getWidth(), getHeight(), dimPaint);
		canvas.drawRect(0, cropRect.top, cropRect.left, cropRect.bottom, dimPaint);
		canvas.drawRect(cropRect.right, cropRect.top, getWidth(), cropRect.bottom, dimPaint);
		canvas.drawRect(cropRect, borderPaint);
		// 四角的拖动点
		float r = touchRadius / 4;
		canvas.drawCircle(cropRect.left, cropRect.top, r, borderPaint);
		canvas.drawCircle(cropRect.right, cropRect.top, r, borderPaint);
		canvas.drawCircle(cropRect.right, cropRect.bottom, r, borderPaint);
		canvas.drawCircle(cropRect.left, cropRect.bottom, r, borderPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (cropRect.isEmpty()) {
			return false;
		}
		float x = event.getX();
		float y = event.getY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			dragging = findHandle(x, y);
			lastX = x;
			lastY = y;
			if (dragging >= 0 && getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			return dragging >= 0;
		case MotionEvent.ACTION_MOVE:
			if (dragging == 0) {
				float dx = Math.max(imageRect.left - cropRect.left, Math.min(x - lastX, imageRect.right - cropRect.right));
				float dy = Math.max(imageRect.top - cropRect.top, Math.min(y - lastY, imageRect.bottom - cropRect.bottom));
				cropRect.offset(dx, dy);
			} else if (dragging > 0) {
				moveCorner(x, y);
			}
			lastX = x;
			lastY = y;
			invalidate();
			return true;
		default:
			dragging = -1;
			return true;
		}
	}

	private int findHandle(float x, float y) {
		float[][] corners = { { cropRect.left, cropRect.top }, { cropRect.right, cropRect.top },
				{ cropRect.right, cropRect.bottom }, { cropRect.left, cropRect.bottom } };
		for (int i = 0; i < 4; i++) {
			if (Math.hypot(x - corners[i][0], y - corners[i][1]) <= touchRadius) {
				return i + 1;
			}
		}
		return cropRect.contains(x, y) ? 0 : -1;
	}

	/** 拖动一个角，对角固定；固定比例时按宽度定高度，并保持在图片内、不小于最小尺寸 */
	private void moveCorner(float x, float y) {
		boolean left = dragging == 1 || dragging == 4;
		boolean top = dragging == 1 || dragging == 2;
		float anchorX = left ? cropRect.right : cropRect.left;
		float anchorY = top ? cropRect.bottom : cropRect.top;
		float min = touchRadius * 2;
		float maxW = left ? anchorX - imageRect.left : imageRect.right - anchorX;
		float maxH = top ? anchorY - imageRect.top : imageRect.bottom - anchorY;
		float w = Math.max(min, Math.min(Math.abs(x - anchorX), maxW));
		float h = Math.max(min, Math.min(Math.abs(y - anchorY), maxH));
		if (fixedAspectRatio) {
			h = w * aspectY / aspectX;
			if (h > maxH) {
				h = maxH;
				w = h * aspectX / aspectY;
			}
		}
		w = Math.min(w, maxW);
		h = Math.min(h, maxH);
		cropRect.set(left ? anchorX - w : anchorX, top ? anchorY - h : anchorY,
				left ? anchorX : anchorX + w, top ? anchorY : anchorY + h);
	}
}
