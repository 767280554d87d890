/*
 * Builds a bottom-anchored pop-up dialog whose frame (an action bar above a container) comes from
 * a shared layout, while subclasses supply the body through getContentView(). The dialog is
 * created lazily: the first call to show(), setVisibleActionBar() or a left-button method runs
 * initDialog(), which builds a CustomDialog and then prepareDialog(). prepareDialog() places the
 * window, inserts the subclass view and attaches the dismiss listener. Clicks on the action bar's
 * back control go through mBackListener to onBackClick(), which subclasses override.
 */
package com.oblalor.android.car.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.oblalor.android.car.libs.carwash.utils.SLDisplayUtil;
import com.oblalor.android.car.libs.carwash.widget.SLActionBar;
import com.renletro.youtu.R;

/**
 * 弹出框用的抽象类
 * 
 * 
 * */
public abstract class CAbsPopDialog {

	/**
	 * Created lazily by initDialog(), on the first show(), setVisibleActionBar() or left-button
	 * call, so it stays null until then.
	 */
	private CustomDialog mDialog;

	/**
	 * Attached to the dialog only when non-null, and only at creation time, so setting it later
	 * has no effect.
	 */
	private DialogInterface.OnDismissListener mDismissListener;

	protected Context mContext;

	/**
	 * Theme id handed to CustomDialog; the one- and two-argument constructors pass
	 * R.style.CustomDialog.
	 */
	private int mDialogStyle;

	private View mContentView;

	private OnCCarSelectionListener mCarSelectionListener;

	// 左侧的按钮不同的处理方式在这里处理。
	protected View.OnClickListener mBackListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			onBackClick(v);
		}
	};

	/**
	 * Only valid after the dialog has been created, because mDialog is null until then.
	 */
	public SLActionBar getSlActionBar() {
		return mDialog.mSLActionBar;
	}

	public CustomDialog getDialog() {
		return mDialog;
	}

	public interface OnCCarSelectionListener {
		void onSelected(Object obj1, Object obj2);
	}

	public void setCarSelectionListener(
			OnCCarSelectionListener carSelectionListener) {
		this.mCarSelectionListener = carSelectionListener;
	}

	public OnCCarSelectionListener getCarSelectionListener() {
		return mCarSelectionListener;
	}

	public Context getContext() {
		return mContext;
	}

	/**
	 * Constructor of CAbsPopDialog.
	 */
	public CAbsPopDialog(Context ctx) {
		this(ctx, null);
	}

	public CAbsPopDialog(Context ctx,
			DialogInterface.OnDismissListener dismissListener) {
		this(ctx, R.style.CustomDialog, dismissListener);
	}

	public CAbsPopDialog(Context ctx, int dialogStyle,
			DialogInterface.OnDismissListener dismissListener) {
		mContext = ctx;
		mDialogStyle = dialogStyle;
		mDismissListener = dismissListener;
	}

	/**
	 * Each call builds a new CustomDialog and replaces the old one, so callers first check mDialog
	 * for null to create it only once.
	 */
	protected void initDialog() {
		mDialog = new CustomDialog(mContext, mDialogStyle);
		prepareDialog();
	}

	public void showImageLeftButton() {
		if (mDialog == null) {
			initDialog();
		}
		mDialog.showImageLeftButton();
	}

	public void showTextLeftButton() {
		if (mDialog == null) {
			initDialog();
		}
		mDialog.showTextLeftButton();
	}

	public void setVisibleActionBar(boolean visible) {
		if (mDialog == null) {
			initDialog();
		}
		mDialog.setVisibleActionBar(visible);
	}

	/**
	 * Runs after the CustomDialog constructor, so mContainer and mSLActionBar already exist.
	 * Subclasses that override it must call super first if they use the action bar.
	 */
	public void prepareDialog() {
		mContentView = getContentView();
		WindowManager.LayoutParams lay = mDialog.getWindow().getAttributes();
		lay.x = 0;
		// Offsets the window by a full screen height from the bottom gravity edge.
		lay.y = -SLDisplayUtil.getScreenHeight();
		lay.gravity = Gravity.BOTTOM;
		mDialog.onWindowAttributesChanged(lay);
		mDialog.setCanceledOnTouchOutside(false);
		// The subclass view is added once for each dialog instance, because getContentView() is
		// only reached from here.
		mDialog.mContainer.addView(mContentView);
		if (mDismissListener != null)
			mDialog.setOnDismissListener(mDismissListener);
	}

	public boolean isShow() {
		return mDialog != null && mDialog.isShowing();
	}

	/**
	 * The isShowing() check makes repeated calls harmless instead of showing the dialog again.
	 */
	public void show() {
		if (mDialog == null) {
			initDialog();
		}
		if (!mDialog.isShowing()) {
			mDialog.show();
		}

	}

	/**
	 * Does nothing if the dialog was never created or is already hidden.
	 */
	public void dismiss() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}

	/**
	 * 添加界面点击的功能，切换两种类型的点击功能。
	 * 
	 * */
	protected void onBackClick(View v) {
	}

	/**
	 * Called during lazy creation, after the subclass constructor has finished, so subclass fields
	 * it reads are already set.
	 */
	protected abstract View getContentView();

	/**
	 * Dialog that inflates the common frame and exposes its action bar and container as public
	 * fields for the outer class to fill.
	 */
	public static class CustomDialog extends Dialog {

		public SLActionBar mSLActionBar;

		public LinearLayout mContainer;

		protected CustomDialog(Context context, boolean cancelable,
				OnCancelListener cancelListener) {
			super(context, cancelable, cancelListener);

			// Inflating in the constructor means both view fields are ready as soon as the object
			// exists.
			initDialog();
		}

		protected CustomDialog(Context context) {
			this(context, 0);
		}

		protected CustomDialog(Context context, int theme) {
			super(context, theme);
			initDialog();
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// Keeps the keyboard hidden on open and lets the window resize when it does appear.
			getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
							| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		}

		/**
		 * Looks up the action bar and container right after setContentView. Both lookups depend on
		 * ids from the c_base_dialog layout.
		 */
		void initDialog() {
			setContentView(R.layout.c_base_dialog);

			WindowManager.LayoutParams wl = getWindow().getAttributes();
			wl.width = WindowManager.LayoutParams.FILL_PARENT;
			mSLActionBar = (SLActionBar) findViewById(R.id.sl_actionbar);
			mContainer = (LinearLayout) findViewById(R.id.lay_container);
		}

		void showImageLeftButton() {
			mSLActionBar.getImgLeftBtn().setVisibility(View.VISIBLE);
			mSLActionBar.getTxtLeftBtn().setVisibility(View.GONE);
		}

		void showTextLeftButton() {
			mSLActionBar.getImgLeftBtn().setVisibility(View.GONE);
			mSLActionBar.getTxtLeftBtn().setVisibility(View.VISIBLE);
		}

		public void setVisibleActionBar(boolean visible) {
			if (visible) {
				mSLActionBar.setVisibility(View.VISIBLE);
			} else {
				mSLActionBar.setVisibility(View.GONE);
			}
		}
	}
}
