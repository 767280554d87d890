/*
 * Builds, entirely in code, a payment confirmation dialog that shows the product with its price,
 * the vendor and a contact line, and reports the user's choice to a caller-supplied Handler. The
 * caller passes the Handler to the constructor and must call one of the two init overloads before
 * the dialog is used. init sizes the window and builds the whole view tree, creates confirmBtn,
 * sets type and, when the content type is 1, creates the SMS code field; onClick reads all of
 * these. Both overloads share the title-bar, row, column and code-row builders, and the longer one
 * adds an app-name row. A confirm tap posts what 4 with the entered code, a close tap posts what 5
 * with an empty string, and each tap dismisses the dialog first.
 */
package com.quanotor.tyLocal.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Acts as the click listener for its own confirm and close buttons. Each init call builds a fresh
 * view tree and replaces the button and text-view fields, so the fields always refer to the views
 * of the most recent init.
 */
public class DialogSecondConfirm extends Dialog implements android.view.View.OnClickListener{
	/**
	 * Set to this instance in the constructor, so s.member and member reach the same state
	 * throughout the class.
	 */
	private DialogSecondConfirm s;
	/**
	 * onClick posts one Message to this handler for each confirm or close tap. It must be non-null
	 * by then, because sendMessage is called on it directly.
	 */
	private Handler parentHandler;//结果回调
	private Button confirmBtn,closeBtn;	//确认按钮、关闭按钮
	private TextView priceTv,nameTv,providerTv,contactTv;//价格、名称、提供商、联系方式
	/**
	 * Only created when init runs with contentType 1. onClick reads it only when type is 1, and
	 * init sets both from the same argument, so the field is never read while still null.
	 */
	private EditText smsPinEt;//输入短信验证码
	/**
	 * Copied from init's contentType. A value of 1 adds the code row and makes a non-empty code
	 * mandatory on confirm; every other value skips both.
	 */
	private int type = 0;  //1是月付

	//定义颜色
	private final int COLOR_TEXT_GRAY = Color.parseColor("#7a7a7a");
	private final int COLOR_TEXT_BLUE = Color.parseColor("#00baff");

	private Context ctt;
	//从类路径资源读取图片
	protected Bitmap getBitmapByResourceName(String fileName) {
		// Class.getResourceAsStream resolves a name without a leading slash relative to this
		// class's package, and a name with a leading slash from the classpath root.
		return BitmapFactory.decodeStream(getClass().getResourceAsStream(fileName));
	}
	/**
	 * 构造函数
	 * @param context
	 * @param handler 回调函数
	 */
	public DialogSecondConfirm(Context context, Handler handler) {
		super(context);
		ctt = context;
		parentHandler = handler;
		s = this;
		// Window features must be requested before any content view is set. Doing it in the
		// constructor guarantees this happens before init calls setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	//创建标题栏
	private RelativeLayout createTitleBar(){
		RelativeLayout rl = new RelativeLayout(ctt);
		rl.setBackgroundDrawable(UiTools.getNinePatchDrawable(UiTools.b(ctt,"ctestore1/titlebg.9.png")));
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,UiTools.a(ctt,50));
		// -1 is the value of RelativeLayout.TRUE, which verb-style rules such as ALIGN_PARENT_LEFT
		// and CENTER_VERTICAL expect. Every addRule call with -1 in this class uses the same
		// idiom.
		rlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
		rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
		ImageView iv = new ImageView(ctt);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(UiTools.a(ctt,102),UiTools.a(ctt,41));
		lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
		lp.addRule(RelativeLayout.CENTER_VERTICAL, -1);
		lp.leftMargin = 10;
		iv.setImageBitmap(UiTools.b(ctt,"ctestore1/logo.png"));
		iv.setLayoutParams(lp);
		rl.addView(iv);
		//关闭按钮
		closeBtn = new Button(ctt);
		closeBtn.setBackgroundColor(Color.parseColor("#2980B9"));
		closeBtn.setTextColor(Color.parseColor("#ffffff"));
		closeBtn.setOnClickListener(this);
		//设置按钮大小
		android.widget.RelativeLayout.LayoutParams lp2 = new android.widget.RelativeLayout.LayoutParams(UiTools.a(ctt,32),UiTools.a(ctt,32));
		lp2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
		lp2.addRule(RelativeLayout.CENTER_VERTICAL, -1);
		lp2.rightMargin = 20;
		closeBtn.setLayoutParams(lp2);
		StateListDrawable bg4 = new StateListDrawable();
		Bitmap bt = UiTools.a(ctt,"ctestore1/close_no.png");
		Bitmap bp = UiTools.a(ctt,"ctestore1/close_press.png");
		Drawable ds = UiTools.a(bt);
		Drawable ds2 = UiTools.a(bp);
		// StateListDrawable picks the first entry whose state set matches. The pressed entry must
		// therefore come before the empty set, because the empty set matches every state and would
		// otherwise hide the pressed image.
		bg4.addState(new int[]{android.R.attr.state_pressed}, ds2);
		bg4.addState(new int[]{}, ds);
		closeBtn.setBackgroundDrawable(bg4);
		rl.addView(closeBtn);
		rl.setLayoutParams(rlp);
		return rl;
	}

	//验证码输入行
	private RelativeLayout createCodeInputRow(boolean enable, String code){
		RelativeLayout ll = new RelativeLayout(ctt);
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(UiTools.a(ctt,38),UiTools.a(ctt,37));
		rlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
		rlp.addRule(RelativeLayout.CENTER_VERTICAL, -1);
		// The icon gets ID_padding_left so the text field can be placed RIGHT_OF it. The id only
		// has to be unique among the children of this RelativeLayout.
		ImageView iv2 = new ImageView(s.ctt);
		iv2.setImageBitmap(UiTools.b(ctt,"ctestore1/msg.png"));
		iv2.setLayoutParams(rlp);
		iv2.setId(s.ID_padding_left);
		RelativeLayout.LayoutParams et2 = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
		et2.addRule(RelativeLayout.RIGHT_OF,s.ID_padding_left);
		et2.addRule(RelativeLayout.CENTER_VERTICAL,-1);
		smsPinEt=new EditText(ctt);
		smsPinEt.setBackgroundDrawable(UiTools.getNinePatchDrawable(UiTools.b(ctt,"ctestore1/input.9.png")));

		smsPinEt.setTextColor(Color.parseColor("#9f9f9f"));
		//设置为数字键盘
		smsPinEt.setInputType(InputType.TYPE_CLASS_NUMBER);
		smsPinEt.setTextSize(14);
		// With no code given, the hint depends on enable: true asks for the SMS code and false
		// says the code is still being fetched. With a code given, that code is pre-filled and no
		// hint is set.
		if(TextUtils.isEmpty(code)){
			if(enable){
				smsPinEt.setHint("请输入短信验证码");
			}else{
				smsPinEt.setHint("短信验证码获取中");
			}
		}else{
			smsPinEt.setText(code);
		}
		// A disabled field cannot be typed into. So with enable false and no pre-filled code, a
		// confirm tap only shows the empty-code toast and keeps the dialog open.
		smsPinEt.setEnabled(enable);
		smsPinEt.setLayoutParams(et2);
		ll.addView(iv2);
		ll.addView(smsPinEt);
		return ll;
	}

	/**
	 * Used as Message.what: 4 signals a confirmed payment and 5 a cancellation. The receiving
	 * handler distinguishes the outcome by these values.
	 */
	private final static int  INT3 = 4;//支付确认;
	private final static int  INT4 = 5;//支付取消;
	/**
	 * Builds a Message with the given what and, only when result is non-null, the result as obj,
	 * then queues it on hd. For example, a confirm with type 0 passes a null code, so obj stays
	 * null. A close passes an empty string, so obj is that empty string.
	 */
	private static void getHandler(Handler hd,String result,int what){

		Message msg = new Message();
		if(result!=null)
			msg.obj = result;
		msg.what = what;
		hd.sendMessage(msg);
	}
	/**
	 * The RelativeLayout.LayoutParams set here are replaced in init by the shared LinearLayout
	 * params2, which the vertical LinearLayout parent requires. Only the vertical-centering
	 * gravity survives from this method.
	 */
	private RelativeLayout createRow(){
		RelativeLayout ll = new RelativeLayout(ctt);
		RelativeLayout.LayoutParams llp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		llp.setMargins(0, UiTools.a(ctt,10),0, 0);
		ll.setLayoutParams(llp);
		ll.setGravity(Gravity.CENTER_VERTICAL);
		return ll;
	}
	/**
	 * init appends one of these, with no children, as the last item of the scrolling column. It
	 * leaves a gap below the bottom line of text.
	 */
	private LinearLayout createColumn(){
		LinearLayout ll = new LinearLayout(ctt);
		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		llp.setMargins(0, UiTools.a(ctt,10),0, 0);
		ll.setLayoutParams(llp);
		ll.setGravity(Gravity.CENTER_VERTICAL);
		return ll;
	}
	private final int ID_padding_left = 2001;
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// The back key dismisses the dialog on both its down and up events, then passes the event
		// on. No Message is posted to parentHandler in this case, so the caller receives neither
		// code 4 nor code 5.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			dismiss();
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * Builds the three-row variant: price with product, vendor and contact, plus the code row when
	 * contentType is 1. The root is a vertical LinearLayout holding the title bar and a
	 * ScrollView. The ScrollView holds one vertical column to which every row is appended in
	 * order.
	 */
	public void init(String vendorName, String productName, String price, String contact, int contentType, boolean enable, String pin) {


		type = contentType;
		DisplayMetrics dm = ctt.getResources().getDisplayMetrics();
		Window mWindow = getWindow();
		WindowManager.LayoutParams lp = mWindow.getAttributes();
		// In landscape the dialog takes 60% of the screen width, and otherwise about 90%. For
		// example, 1920x1080 gives (int)(1920*0.6)=1152, while 1080x1920 gives
		// (int)(1080*0.90000004)=972.
		if(dm.widthPixels>dm.heightPixels){
			lp.width = (int)(dm.widthPixels*0.6F);
		}else{
			lp.width = (int)(dm.widthPixels*0.90000004F);
		}
		// Always 95% of the screen height, whatever the orientation. For example, 1920 pixels high
		// gives (int)(1920*0.95)=1824.
		lp.height = (int)(dm.heightPixels*0.95F);

		lp.gravity = Gravity.CENTER;

		getWindow().setAttributes(lp);

		// The color int has a zero alpha byte, so the window background is fully transparent. The
		// visible backdrop comes from the root layout's own background image.
		getWindow().setBackgroundDrawable(new ColorDrawable(0xffffff));

		// Only the close button confirms a cancellation with a message, so touches outside the
		// dialog are not allowed to dismiss it.
		setCanceledOnTouchOutside(false);

		// The root content is given the same pixel width as the window computed above, so the
		// content fills the dialog horizontally.
		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(lp.width,LayoutParams.WRAP_CONTENT); // 内容，水平居中
		LinearLayout ll = new LinearLayout(ctt);
		ll.setLayoutParams(llp);
		ll.setGravity(Gravity.CENTER_HORIZONTAL);
		ll.setOrientation(LinearLayout.VERTICAL);
		ll.setBackgroundDrawable(UiTools.getNinePatchDrawable(UiTools.b(ctt,"ctestore1/main_bg.9.png")));

		RelativeLayout titleRL =createTitleBar();
		// The ScrollView below refers to this id in a BELOW rule.
		titleRL.setId(1);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		ScrollView sv = new ScrollView(ctt);
		RelativeLayout.LayoutParams svp = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
		svp.topMargin =10;
		svp.addRule(RelativeLayout.BELOW,1);
		sv.setLayoutParams(svp);
		LinearLayout llv = new LinearLayout(ctt);
		llv.setLayoutParams(params);
		llv.setOrientation(LinearLayout.VERTICAL);
		sv.addView(llv);
		LinearLayout llvHello = new LinearLayout(s.ctt);
		llvHello.setOrientation(LinearLayout.VERTICAL);
		llv.addView(llvHello);
		LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params1.setMargins(UiTools.a(s.ctt,10), UiTools.a(s.ctt,10), UiTools.a(s.ctt,10), UiTools.a(s.ctt,5));
		TextView tv1 = new TextView(s.ctt);
		tv1.setText("尊敬的天翼空间用户：");
		tv1.setTextColor(COLOR_TEXT_GRAY);
		tv1.setLayoutParams(params1);
		tv1.setTextSize(14);
		llvHello.addView(tv1);
		// One params2 object is shared by every row added below. Changing its margins later
		// changes the spacing of all those rows at once.
		LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params2.setMargins(UiTools.a(s.ctt,10), UiTools.a(s.ctt,5), UiTools.a(s.ctt,10), 0);
		RelativeLayout llv00 = s.createRow();
		llv00.setLayoutParams(params2);
		TextView tv20 = new TextView(s.ctt);
		// Ids 1001 to 1003 only anchor the value view to the right of its label inside the same
		// row. Each row is a separate RelativeLayout, so the ids need not differ between rows.
		tv20.setId(1001);
		RelativeLayout.LayoutParams lpv00 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		lpv00.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
		lpv00.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
		tv20.setText("您即将购买：");
		tv20.setTextColor(COLOR_TEXT_GRAY);
		tv20.setTextSize(14);
		tv20.setLayoutParams(lpv00);
		String textInt = "";
		String unit = "";
		// The unit becomes per-month for contentType 1 and per-use otherwise. For example,
		// productName "A", price "6" and contentType 1 produce "A，价格6元/月". price is appended as
		// given, with no formatting.
		if(contentType == 1){
			unit = "元/月";
		}else{
			unit = "元/次";
		}
		textInt +=price+unit;
		RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		params3.addRule(RelativeLayout.RIGHT_OF, 1001);
		params3.addRule(RelativeLayout.ALIGN_PARENT_TOP,-1);
		priceTv = new TextView(s.ctt);
		priceTv.setText(productName+"，价格"+textInt);
		priceTv.setTextColor(COLOR_TEXT_BLUE);
		priceTv.setTextSize(14);
		priceTv.setLayoutParams(params3);
		llv00.addView(tv20);
		llv00.addView(priceTv);
		llv.addView(llv00);

		RelativeLayout llv0 = s.createRow();
		llv0.setLayoutParams(params2);
		RelativeLayout.LayoutParams lpv00v00 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		lpv00v00.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
		lpv00v00.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
		TextView tv20v00 = new TextView(s.ctt);
		tv20v00.setId(1002);
		tv20v00.setText("应用提供商：");
		tv20v00.setTextColor(COLOR_TEXT_GRAY);
		tv20v00.setTextSize(14);
		tv20v00.setLayoutParams(lpv00v00);
		RelativeLayout.LayoutParams params3v00 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		params3v00.addRule(RelativeLayout.RIGHT_OF, 1002);
		params3v00.addRule(RelativeLayout.ALIGN_PARENT_TOP,-1);
		nameTv = new TextView(ctt);
		nameTv.setText(vendorName);
		nameTv.setTextColor(COLOR_TEXT_BLUE);
		nameTv.setTextSize(14);
		nameTv.setLayoutParams(params3v00);
		llv0.addView(tv20v00);
		llv0.addView(nameTv);
		llv.addView(llv0);

		RelativeLayout llv01 = s.createRow();
		llv01.setLayoutParams(params2);
		RelativeLayout.LayoutParams lpv01 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		lpv01.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
		lpv01.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
		TextView tv20v01 = new TextView(s.ctt);
		tv20v01.setId(1003);
		tv20v01.setText("提供商联系方式：");
		tv20v01.setTextColor(COLOR_TEXT_GRAY);
		tv20v01.setTextSize(14);
		tv20v01.setLayoutParams(lpv01);
		RelativeLayout.LayoutParams params3v01 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		params3v01.addRule(RelativeLayout.RIGHT_OF, 1003);
		params3v01.addRule(RelativeLayout.ALIGN_PARENT_TOP,-1);
		contactTv = new TextView(s.ctt);
		contactTv.setText(contact);
		contactTv.setTextColor(COLOR_TEXT_BLUE);
		contactTv.setTextSize(14);
		contactTv.setLayoutParams(params3v01);
		llv01.addView(tv20v01);
		llv01.addView(contactTv);
		llv.addView(llv01);

		int with = lp.width;
		int height = (int)(lp.height*9/(float)35);
		LinearLayout.LayoutParams params4 = new LinearLayout.LayoutParams(with,height);
		RelativeLayout la = s.createRow();
		la.setLayoutParams(params2);

		LinearLayout.LayoutParams params4vc = new LinearLayout.LayoutParams((int)(params4.width*0.80),LayoutParams.WRAP_CONTENT);
		params4vc.setMargins(UiTools.a(s.ctt,10),UiTools.a(s.ctt,5), UiTools.a(s.ctt,10), 0);
		// The code row is inserted just above the confirm button, and only for contentType 1. This
		// matches onClick, which only demands and reads a code when type is 1.
		if(1==contentType){
			RelativeLayout vc = s.createCodeInputRow(enable,pin);
			vc.setLayoutParams(params2);
			llv.addView(vc);
		}
		confirmBtn = new Button(s.ctt);
		RelativeLayout.LayoutParams b1 = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
		b1.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
		b1.addRule(RelativeLayout.CENTER_VERTICAL, -1);
		confirmBtn.setLayoutParams(b1);
		confirmBtn.setText("确认支付");
		confirmBtn.setTextColor(Color.WHITE);
		// This dialog is the listener. onClick tells this button apart from closeBtn by reference,
		// so both fields must hold the views that are currently shown.
		confirmBtn.setOnClickListener(s);
		StateListDrawable bg4 = new StateListDrawable();
		Drawable ds = UiTools.getNinePatchDrawable(UiTools.b(s.ctt,"ctestore1/btn_n.9.png"));
		Drawable ds2 = UiTools.getNinePatchDrawable(UiTools.b(s.ctt,"ctestore1/btn_p.9.png"));
		bg4.addState(new int[]{android.R.attr.state_pressed}, ds2);
		bg4.addState(new int[]{}, ds);
		confirmBtn.setBackgroundDrawable(bg4);
		la.addView(confirmBtn);
		llv.addView(la);

		RelativeLayout la2 = s.createRow();
		la2.setLayoutParams(params2);
		RelativeLayout.LayoutParams lv1 = new RelativeLayout.LayoutParams(lp.WRAP_CONTENT,lp.WRAP_CONTENT);
		lv1.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
		lv1.addRule(RelativeLayout.CENTER_VERTICAL, -1);
		TextView tv3 = new TextView(s.ctt);
		tv3.setText("通讯费由运营商代收。");
		tv3.setTextColor(COLOR_TEXT_GRAY);
		tv3.setTextSize(12);
		tv3.setLayoutParams(lv1);
		la2.addView(tv3);
		llv.addView(la2);


		RelativeLayout la3 = s.createRow();
		la3.setLayoutParams(params2);
		RelativeLayout.LayoutParams lv2 = new RelativeLayout.LayoutParams(lp.WRAP_CONTENT,lp.WRAP_CONTENT);
		lv2.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
		lv2.addRule(RelativeLayout.CENTER_VERTICAL, -1);
		TextView tv4 = new TextView(s.ctt);
		tv4.setText("客服电话：4000000000");
		tv4.setTextColor(COLOR_TEXT_GRAY);
		tv4.setTextSize(12);
		tv4.setLayoutParams(lv2);
		la3.addView(tv4);
		llv.addView(la3);
		llv.addView(s.createColumn());
		ll.addView(titleRL);
		ll.addView(sv);
		// This replaces any content from an earlier init call. The new view tree and the refreshed
		// fields take effect together.
		setContentView(ll, llp);
	}
	/**
	 * Same layout as the shorter overload, with an extra row for appName inserted before the
	 * vendor row. The vendor name goes into providerTv here, while nameTv holds the app name.
	 */
	public void init(String vendorName, String appName, String productName, String price, String contact, int contentType, boolean enable, String pin) {


		type = contentType;
		DisplayMetrics dm = ctt.getResources().getDisplayMetrics();
		Window mWindow = getWindow();
		WindowManager.LayoutParams lp = mWindow.getAttributes();
		if(dm.widthPixels>dm.heightPixels){
			lp.width = (int)(dm.widthPixels*0.6F);
		}else{
			lp.width = (int)(dm.widthPixels*0.90000004F);
		}
		lp.height = (int)(dm.heightPixels*0.95F);

		lp.gravity = Gravity.CENTER;

		getWindow().setAttributes(lp);

		getWindow().setBackgroundDrawable(new ColorDrawable(0xffffff));

		setCanceledOnTouchOutside(false);

		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(lp.width,LayoutParams.WRAP_CONTENT); // 内容，水平居中
		LinearLayout ll = new LinearLayout(ctt);
		ll.setLayoutParams(llp);
		ll.setGravity(Gravity.CENTER_HORIZONTAL);
		ll.setOrientation(LinearLayout.VERTICAL);
		ll.setBackgroundDrawable(UiTools.getNinePatchDrawable(UiTools.b(ctt,"ctestore1/main_bg.9.png")));

		RelativeLayout titleRL =createTitleBar();
		titleRL.setId(1);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		ScrollView sv = new ScrollView(ctt);
		RelativeLayout.LayoutParams svp = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
		svp.topMargin =10;
		svp.addRule(RelativeLayout.BELOW,1);
		sv.setLayoutParams(svp);
		LinearLayout llv = new LinearLayout(ctt);
		llv.setLayoutParams(params);
		llv.setOrientation(LinearLayout.VERTICAL);
		sv.addView(llv);
		LinearLayout llvHello = new LinearLayout(s.ctt);
		llvHello.setOrientation(LinearLayout.VERTICAL);
		llv.addView(llvHello);
		LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params1.setMargins(UiTools.a(s.ctt,10), UiTools.a(s.ctt,10), UiTools.a(s.ctt,10), UiTools.a(s.ctt,5));
		TextView tv1 = new TextView(s.ctt);
		tv1.setText("尊敬的天翼空间用户：");
		tv1.setTextColor(COLOR_TEXT_GRAY);
		tv1.setLayoutParams(params1);
		tv1.setTextSize(14);
		llvHello.addView(tv1);
		LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params2.setMargins(UiTools.a(s.ctt,10), UiTools.a(s.ctt,5), UiTools.a(s.ctt,10), 0);
		RelativeLayout llv00 = s.createRow();
		llv00.setLayoutParams(params2);
		TextView tv20 = new TextView(s.ctt);
		tv20.setId(1001);
		RelativeLayout.LayoutParams lpv00 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		lpv00.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
		lpv00.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
		tv20.setText("您即将购买：");
		tv20.setTextColor(COLOR_TEXT_GRAY);
		tv20.setTextSize(14);
		tv20.setLayoutParams(lpv00);
		String textInt = "";
		String unit = "";
		if(contentType == 1){
			unit = "元/月";
		}else{
			unit = "元/次";
		}
		textInt +=price+unit;
		RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		params3.addRule(RelativeLayout.RIGHT_OF, 1001);
		params3.addRule(RelativeLayout.ALIGN_PARENT_TOP,-1);
		priceTv = new TextView(s.ctt);
		priceTv.setText(productName+"，价格"+textInt);
		priceTv.setTextColor(COLOR_TEXT_BLUE);
		priceTv.setTextSize(14);
		priceTv.setLayoutParams(params3);
		llv00.addView(tv20);
		llv00.addView(priceTv);
		llv.addView(llv00);

		RelativeLayout llv01 = s.createRow();
		llv01.setLayoutParams(params2);
		RelativeLayout.LayoutParams lpv00v00 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		lpv00v00.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
		lpv00v00.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
		TextView tv20v00 = new TextView(s.ctt);
		tv20v00.setId(1002);
		tv20v00.setText("应用名称：");
		tv20v00.setTextColor(COLOR_TEXT_GRAY);
		tv20v00.setTextSize(14);
		tv20v00.setLayoutParams(lpv00v00);
		RelativeLayout.LayoutParams params3v00 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		params3v00.addRule(RelativeLayout.RIGHT_OF, 1002);
		params3v00.addRule(RelativeLayout.ALIGN_PARENT_TOP,-1);
		nameTv = new TextView(ctt);
		nameTv.setText(appName);
		nameTv.setTextColor(COLOR_TEXT_BLUE);
		nameTv.setTextSize(14);
		nameTv.setLayoutParams(params3v00);
		llv01.addView(tv20v00);
		llv01.addView(nameTv);
		llv.addView(llv01);

		RelativeLayout la2 = s.createRow();
		la2.setLayoutParams(params2);
		RelativeLayout.LayoutParams lv100 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		lv100.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
		lv100.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
		TextView tv20v100 = new TextView(s.ctt);
		// Reusing id 1002 is harmless because this label sits in a different RelativeLayout from
		// the app-name label. Each RIGHT_OF rule resolves only among siblings in its own row.
		tv20v100.setId(1002);
		tv20v100.setText("应用提供商：");
		tv20v100.setTextColor(COLOR_TEXT_GRAY);
		tv20v100.setTextSize(14);
		tv20v100.setLayoutParams(lv100);
		RelativeLayout.LayoutParams params3v100 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		params3v100.addRule(RelativeLayout.RIGHT_OF, 1002);
		params3v100.addRule(RelativeLayout.ALIGN_PARENT_TOP,-1);
		providerTv = new TextView(ctt);
		providerTv.setText(vendorName);
		providerTv.setTextColor(COLOR_TEXT_BLUE);
		providerTv.setTextSize(14);
		providerTv.setLayoutParams(params3v100);
		la2.addView(tv20v100);
		la2.addView(providerTv);
		llv.addView(la2);

		RelativeLayout l3 = s.createRow();
		l3.setLayoutParams(params2);
		RelativeLayout.LayoutParams lv1v1 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		lv1v1.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
		lv1v1.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
		TextView tv20v1v1 = new TextView(s.ctt);
		tv20v1v1.setId(1003);
		tv20v1v1.setText("提供商联系方式：");
		tv20v1v1.setTextColor(COLOR_TEXT_GRAY);
		tv20v1v1.setTextSize(14);
		tv20v1v1.setLayoutParams(lv1v1);
		RelativeLayout.LayoutParams params3v1v1 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		params3v1v1.addRule(RelativeLayout.RIGHT_OF, 1003);
		params3v1v1.addRule(RelativeLayout.ALIGN_PARENT_TOP,-1);
		contactTv = new TextView(s.ctt);
		contactTv.setText(contact);
		contactTv.setTextColor(COLOR_TEXT_BLUE);
		contactTv.setTextSize(14);
		contactTv.setLayoutParams(params3v1v1);
		l3.addView(tv20v1v1);
		l3.addView(contactTv);
		llv.addView(l3);

		int with = lp.width;
		int height = (int)(lp.height*9/(float)35);
		LinearLayout.LayoutParams params4 = new LinearLayout.LayoutParams(with,height);
		RelativeLayout la = s.createRow();
		la.setLayoutParams(params2);

		LinearLayout.LayoutParams params4vc = new LinearLayout.LayoutParams((int)(params4.width*0.80),LayoutParams.WRAP_CONTENT);
		params4vc.setMargins(UiTools.a(s.ctt,10),UiTools.a(s.ctt,5), UiTools.a(s.ctt,10), 0);
		if(1==contentType){
			RelativeLayout vc = s.createCodeInputRow(enable,pin);
			vc.setLayoutParams(params2);
			llv.addView(vc);
		}
		confirmBtn = new Button(s.ctt);
		RelativeLayout.LayoutParams b1 = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
		b1.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
		b1.addRule(RelativeLayout.CENTER_VERTICAL, -1);
		confirmBtn.setLayoutParams(b1);
		confirmBtn.setText("确认支付");
		confirmBtn.setTextColor(Color.WHITE);
		confirmBtn.setOnClickListener(s);
		StateListDrawable bg4 = new StateListDrawable();
		Drawable ds = UiTools.getNinePatchDrawable(UiTools.b(s.ctt,"ctestore1/btn_n.9.png"));
		Drawable ds2 = UiTools.getNinePatchDrawable(UiTools.b(s.ctt,"ctestore1/btn_p.9.png"));
		bg4.addState(new int[]{android.R.attr.state_pressed}, ds2);
		bg4.addState(new int[]{}, ds);
		confirmBtn.setBackgroundDrawable(bg4);
		la.addView(confirmBtn);
		llv.addView(la);

		RelativeLayout la4 = s.createRow();
		la4.setLayoutParams(params2);
		RelativeLayout.LayoutParams lv1 = new RelativeLayout.LayoutParams(lp.WRAP_CONTENT,lp.WRAP_CONTENT);
		lv1.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
		lv1.addRule(RelativeLayout.CENTER_VERTICAL, -1);
		TextView tv3 = new TextView(s.ctt);
		tv3.setText("通讯费由运营商代收。");
		tv3.setTextColor(COLOR_TEXT_GRAY);
		tv3.setTextSize(12);
		tv3.setLayoutParams(lv1);
		la4.addView(tv3);
		llv.addView(la4);

		RelativeLayout la3 = s.createRow();
		la3.setLayoutParams(params2);
		RelativeLayout.LayoutParams lv2 = new RelativeLayout.LayoutParams(lp.WRAP_CONTENT,lp.WRAP_CONTENT);
		lv2.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
		lv2.addRule(RelativeLayout.CENTER_VERTICAL, -1);
		TextView tv4 = new TextView(s.ctt);
		tv4.setText("客服电话：4000000000");
		tv4.setTextColor(COLOR_TEXT_GRAY);
		tv4.setTextSize(12);
		tv4.setLayoutParams(lv2);
		la3.addView(tv4);
		llv.addView(la3);
		llv.addView(s.createColumn());
		ll.addView(titleRL);
		ll.addView(sv);
		setContentView(ll, llp);
	}

	@Override
	public void onClick(View view) {
		// For type 1 an empty code shows a toast and returns without dismissing or posting, so the
		// user can retry. Otherwise the dialog is dismissed and code 4 is posted with the code,
		// which is null for non-monthly purchases.
		if(view==confirmBtn){
			String sc = null;
			if(type==1){
				sc = smsPinEt.getText().toString();
				if(TextUtils.isEmpty(sc)){
					Toast.makeText(s.ctt, "请输入验证码", Toast.LENGTH_SHORT).show();
					return;
				}
			}
			dismiss();
			getHandler(parentHandler, sc, INT3);
			return;
		}else if(view==closeBtn){
			// The close button posts code 5 with an empty string as obj, after dismissing the
			// dialog.
			dismiss();
			getHandler(parentHandler, "", INT4);
			return;
		}
	}



}
