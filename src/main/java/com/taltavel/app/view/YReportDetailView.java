/*
 * Fills a report detail card from data held in the Application singleton and from a RemoteRecord.
 * Every constructor inflates the layout into this view, and all findViewById lookups depend on
 * that. initDetailInfo writes the mother's profile, the check time and its duration, and shows the
 * expert remark block only when a remote record with scores exists. updateDatas first resets an
 * 18-icon grid and ten score labels through the no-argument initView. It then marks icons from the
 * record's classification, three measured values and up to five scored items.
 */
package com.taltavel.app.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnovo.jjs.elnovo.Application;
import com.elnovo.yixiaozu.R;
import com.taltavel.model.RecordFScoreItem;
import com.taltavel.model.RemoteRecord;
import com.taltavel.model.UserInfo;

import java.util.ArrayList;

public class YReportDetailView extends RelativeLayout {

	private Context context;

	public YReportDetailView(Context context) {
		super(context);
		initView(context);
	}

	public YReportDetailView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public YReportDetailView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	/**
	 * Inflating with this as the root attaches the children of view_report_detail directly to this
	 * RelativeLayout, which is why later lookups on this view find tv_account, r_column00 and the
	 * rest.
	 */
	private void initView(Context context) {
		LayoutInflater.from(context).inflate(R.layout.view_report_detail, this);
	}

	
	/**
	 * Returns before touching any view when no user is logged in, so earlier text stays in place.
	 * Name, age, gestation and parity come from mMotherInfo, while checkTime and time_check are
	 * shown as given.
	 */
	public void initDetailInfo(String checkTime, String time_check, String ges){
		UserInfo user = Application.getInstance().mLoginUser;
		if (null == user){
			return;
		}
		((TextView) findViewById(R.id.tv_account)).setText(user.mobile);
		((TextView) findViewById(R.id.tv_name)).setText("姓名："+ Application.getInstance().mMotherInfo.realName);

		// An empty or null age shows the not-set label instead of adding the years suffix to
		// nothing.
		if (TextUtils.isEmpty(Application.getInstance().mMotherInfo.age)){
			((TextView) findViewById(R.id.tv_age)).setText("年龄："+"未设置");
		} else {
			((TextView) findViewById(R.id.tv_age)).setText("年龄："+ Application.getInstance().mMotherInfo.age + "岁");
		}

		// A non-null ges takes precedence, and only a null ges falls back to the stored
		// gravidaWeek.
		if (ges != null ){
			((TextView) findViewById(R.id.tv_ges)).setText("孕期："+ ges);
		}else {
			((TextView) findViewById(R.id.tv_ges)).setText("孕期："+ Application.getInstance().mMotherInfo.gravidaWeek);
		}

		((TextView) findViewById(R.id.tv_chanci)).setText("产次："+ Application.getInstance().mMotherInfo.pregnantCount);
		((TextView) findViewById(R.id.check_date)).setText("时间："+ checkTime);
		((TextView) findViewById(R.id.check_time)).setText("时长：" + time_check);

		// The remark block is visible only when the record holds at least one score, and only the
		// first score's remark is shown after the prefix. Otherwise the block is set to GONE, so
		// no earlier remark stays on screen.
		if (Application.getInstance().mRemoteRecord != null && Application.getInstance().mRemoteRecord.recordScore.size() > 0){
			String doctorInfo = "";
			ArrayList<String> infoList = new ArrayList<String>();
			infoList.add("专家解读结果:");
			if (Application.getInstance().mRemoteRecord != null){
				doctorInfo += "专家解读结果:" + Application.getInstance().mRemoteRecord.recordScore.get(0).remark;
			}
			((TextView) findViewById(R.id.tv_doctor_info)).setText(doctorInfo);
			((RelativeLayout)findViewById(R.id.rl_view_layout)).setVisibility(View.VISIBLE);
		}else {
			((RelativeLayout)findViewById(R.id.rl_view_layout)).setVisibility(View.GONE);
		}
	}
	
	public void updateDatas(RemoteRecord record){
		// A null record or autoScore leaves every icon and label as it was, because the reset
		// below is skipped too.
		if (record == null || record.autoScore == null) return;
		// Clearing first matters because the checks below only ever set icons to the checked
		// image; without it a second call would keep the marks from the previous record.
		initView();

		int img00 = R.drawable.report_icon_check;
		int imgElse = R.drawable.report_icon_checked;


		// The classification picks one icon in column 0: 1 marks row 3, 2 marks row 1, and any
		// other value, 0 included, marks row 0.
		int classify = record.autoScore.param.classifyResult;
		if (classify == 1){
			((ImageView) findViewById(R.id.r_column30)).setBackgroundResource(imgElse);
		}else if (classify == 2){
			((ImageView) findViewById(R.id.r_column10)).setBackgroundResource(imgElse);
		}else {
			((ImageView) findViewById(R.id.r_column00)).setBackgroundResource(imgElse);
		}


		// Missing entries keep their default of 0, so an empty result list marks r_column01,
		// r_column02 and r_column03, since 0 falls in the lowest band of each value.
		ArrayList<Integer> result = record.autoScore.param.result;

		int fb = 0;
		int variability = 0;
		int melalysis = 0;

		if(result.size() > 0){
			fb = result.get(0);
		}
		if(result.size() > 1){
			variability = result.get(1);
		}
		if (result.size() > 2){
			melalysis = result.get(2);
		}

		// Items are read by position, up to five. The keys of the first four and the values of all
		// five reach the labels; the fifth item's key is not read.
		ArrayList<RecordFScoreItem> items = record.autoScore.param.items;

		// key goes to tv_score_n, value to tv_score_v_n
		int score1 = 0;
		int score1_sub = 0;
		int score2 = 0;
		int score2_sub = 0;
		int score3 = 0;
		int score3_sub = 0;
		int score4 = 0;
		int score4_sub = 0;
		int score5_sub = 0;

		if (items.size() >= 1){
			RecordFScoreItem item = items.get(0);
			score1_sub = item.value;
			score1 = item.key;
		}

		if (items.size() >= 2){
			RecordFScoreItem item = items.get(1);
			score2_sub = item.value;
			score2 = item.key;
		}

		if (items.size() >= 3){
			RecordFScoreItem item = items.get(2);
			score3_sub = item.value;
			score3 = item.key;
		}

		if (items.size() >= 4){
			RecordFScoreItem item = items.get(3);
			score4_sub = item.value;
			score4 = item.key;
		}

		if (items.size() >= 5){
			RecordFScoreItem item = items.get(4);
			score5_sub = item.value;
		}

		

		((TextView) findViewById(R.id.tv_score_1)).setText(""+ score1);
		((TextView) findViewById(R.id.tv_score_2)).setText(""+ score2);
		((TextView) findViewById(R.id.tv_score_3)).setText(""+ score3);
		((TextView) findViewById(R.id.tv_score_4)).setText(""+ score4);
		// For the fifth value, 2 shows 无 and 1 shows 轻度. Any other value, including 0 or a missing
		// fifth item, shows 重度.
		if (score5_sub == 2) {
			((TextView) findViewById(R.id.tv_score_5)).setText("无");
		} else if (score5_sub == 1) {
			((TextView) findViewById(R.id.tv_score_5)).setText("轻度");
		} else {
			((TextView) findViewById(R.id.tv_score_5)).setText("重度");
		}

		((TextView) findViewById(R.id.tv_score_v_1)).setText(""+ score1_sub);
		((TextView) findViewById(R.id.tv_score_v_2)).setText(""+ score2_sub);
		((TextView) findViewById(R.id.tv_score_v_3)).setText(""+ score3_sub);
		((TextView) findViewById(R.id.tv_score_v_4)).setText(""+ score4_sub);
		((TextView) findViewById(R.id.tv_score_v_5)).setText(""+ score5_sub);


		// Each measured value lands in exactly one row. For fb, below 100 or above 180 marks row
		// 0, 100–109 or 161–180 marks row 1, and 110–160 marks row 3; for example, fb = 105 marks
		// only r_column11.
		if (fb < 100 || fb > 180){
			((ImageView)findViewById(R.id.r_column01)).setBackgroundResource(imgElse);
		}


		// Variability bands are: under 5 is row 0, 5–9 or above 30 is row 1, and 10–30 is row 3,
		// so a value of 35 marks r_column12.
		if (variability < 5){
			((ImageView)findViewById(R.id.r_column02)).setBackgroundResource(imgElse);
		}


		// Melalysis bands are: under 2 is row 0, 2–5 is row 1, and above 5 is row 3.
		if (melalysis < 2 ){
			((ImageView)findViewById(R.id.r_column03)).setBackgroundResource(imgElse);
		}


		// The fourth and fifth item values are matched exactly against 0, 1 and 2 across rows 0, 1
		// and 3. Any other value marks no icon in columns 4 or 5.
		if(score4_sub == 0){
			((ImageView)findViewById(R.id.r_column04)).setBackgroundResource(imgElse);
		}


		if (score5_sub == 0){
			((ImageView)findViewById(R.id.r_column05)).setBackgroundResource(imgElse);
		}



		//疑似
		if ((100 <=fb && fb <=109 )|| (161<=fb && fb<=180)){
			((ImageView)findViewById(R.id.r_column11)).setBackgroundResource(imgElse);
		}



		if ((5 <=variability && variability <=9)  || variability > 30){
			((ImageView)findViewById(R.id.r_column12)).setBackgroundResource(imgElse);
		}


		if (melalysis >=2 && melalysis <=5 ){
			((ImageView)findViewById(R.id.r_column13)).setBackgroundResource(imgElse);
		}


		if (score4_sub == 1 ){
			((ImageView)findViewById(R.id.r_column14)).setBackgroundResource(imgElse);
		}


		if (score5_sub == 1 ){
			((ImageView)findViewById(R.id.r_column15)).setBackgroundResource(imgElse);
		}


		if (fb >= 110 && fb <= 160){
			((ImageView)findViewById(R.id.r_column31)).setBackgroundResource(imgElse);
		}


		if (variability >= 10 && variability <= 30){
			((ImageView)findViewById(R.id.r_column32)).setBackgroundResource(imgElse);
		}


		if (melalysis > 5){
			((ImageView)findViewById(R.id.r_column33)).setBackgroundResource(imgElse);
		}


		if (score4_sub == 2){
			((ImageView)findViewById(R.id.r_column34)).setBackgroundResource(imgElse);
		}


		if (score5_sub == 2){
			((ImageView)findViewById(R.id.r_column35)).setBackgroundResource(imgElse);
		}

	}

	/**
	 * Restores every grid icon to the unchecked image and empties all ten score labels. It is
	 * public, so callers can clear the card without supplying new data.
	 */
	public void initView(){
		int img00 = R.drawable.report_icon_check;
		int imgElse = R.drawable.report_icon_checked;
		((ImageView)findViewById(R.id.r_column00)).setBackgroundResource(img00);
		((ImageView)findViewById(R.id.r_column01)).setBackgroundResource(img00);
		((ImageView)findViewById(R.id.r_column02)).setBackgroundResource(img00);
		((ImageView)findViewById(R.id.r_column03)).setBackgroundResource(img00);
		((ImageView)findViewById(R.id.r_column04)).setBackgroundResource(img00);
		((ImageView)findViewById(R.id.r_column05)).setBackgroundResource(img00);

		((ImageView)findViewById(R.id.r_column10)).setBackgroundResource(img00);
		((ImageView)findViewById(R.id.r_column11)).setBackgroundResource(img00);
		((ImageView)findViewById(R.id.r_column12)).setBackgroundResource(img00);
		((ImageView)findViewById(R.id.r_column13)).setBackgroundResource(img00);
		((ImageView)findViewById(R.id.r_column14)).setBackgroundResource(img00);
		((ImageView)findViewById(R.id.r_column15)).setBackgroundResource(img00);

		((ImageView)findViewById(R.id.r_column30)).setBackgroundResource(img00);
		((ImageView)findViewById(R.id.r_column31)).setBackgroundResource(img00);
		((ImageView)findViewById(R.id.r_column32)).setBackgroundResource(img00);
		((ImageView)findViewById(R.id.r_column33)).setBackgroundResource(img00);
		((ImageView)findViewById(R.id.r_column34)).setBackgroundResource(img00);
		((ImageView)findViewById(R.id.r_column35)).setBackgroundResource(img00);


		((TextView) findViewById(R.id.tv_score_1)).setText("");
		((TextView) findViewById(R.id.tv_score_2)).setText("");
		((TextView) findViewById(R.id.tv_score_3)).setText("");
		((TextView) findViewById(R.id.tv_score_4)).setText("");
		((TextView) findViewById(R.id.tv_score_5)).setText("");

		((TextView) findViewById(R.id.tv_score_v_1)).setText("");
		((TextView) findViewById(R.id.tv_score_v_2)).setText("");
		((TextView) findViewById(R.id.tv_score_v_3)).setText("");
		((TextView) findViewById(R.id.tv_score_v_4)).setText("");
		((TextView) findViewById(R.id.tv_score_v_5)).setText("");
	}

	
}
