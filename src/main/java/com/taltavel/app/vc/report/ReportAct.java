/*
 * Shows a monitoring report built from intent extras (recording length, two data paths, start
 * time, duration) and from global Application state (login user, mother info, remote record).
 * onCreate sets the screen width and whole minutes before initPlayView, which uses them to size
 * the trace pages and to set totalHeight. saveImg and checkUpdataReport both capture the scroll
 * view to that height. A screenshot can be saved to the gallery on demand, and 1.5 s after
 * creation it is written to a cache file, uploaded to OSS and its object key sent to the server,
 * unless the extra hasReport is "1".
 */
package com.taltavel.app.vc.report;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elnovo.jjs.elnovo.Application;
import com.elnovo.yixiaozu.R;
import com.gyf.immersionbar.ImmersionBar;
import com.taltavel.app.model.LoginManager;
import com.taltavel.app.view.YReportDetailView;
import com.taltavel.checkutils.AppUtils;
import com.taltavel.checkutils.DateTimeUtil;
import com.taltavel.checkutils.FileUtils;
import com.taltavel.checkutils.SimpleUtils;
import com.taltavel.checkutils.UserInfoManager;
import com.taltavel.fhr.base.BaseAct;
import com.taltavel.fhr.view.ReportPageView;
import com.taltavel.fhr.view.ReportView;
import com.taltavel.model.BaseResponse;
import com.taltavel.model.RecordFScoreItem;
import com.taltavel.model.RemoteRecord;
import com.taltavel.model.UserInfo;
import com.taltavel.net.MineApiProvider;
import com.taltavel.net.OssService;
import com.taltavel.util.DensityUtil;
import com.taltavel.util.Listener;

import java.io.File;
import java.util.ArrayList;

import rx.Observer;

public class ReportAct extends BaseAct {


    private ReportView                  mPlaydemoView;
    private Listener.TimeData[]         datas;
    private LinearLayout                mOtherPageCon;
    public YReportDetailView reportDetailView;
    /**
     * Read once when the activity is constructed; initPlayView divides by it, so it must be
     * non-zero.
     */
    private int                         speedPager  = UserInfoManager.getSpeedPagerValue(Application.mContext);
    /**
     * Unit width of 54 dp in pixels, used in the page-count formula.
     */
    public  int                         oneWidth    = DensityUtil.dip2px(54);
    /**
     * Usable screen width (screen minus 40 dp), set in onCreate before initPlayView reads it.
     */
    public  int                         oneScreenWidth = 0;
    /**
     * Whole minutes of the recording; the length extra is in milliseconds and truncated, e.g.
     * 1,250,000 ms gives 20.
     */
    public  int                         totalMin       = 0;
    /**
     * Pixel height of all report pages, set by initPlayView and used as the capture height for
     * both screenshots.
     */
    public  int                         totalHeight    = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature must be requested before any content is set, so it comes before
        // super.onCreate and setContentView.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);
        ImmersionBar.with(this).statusBarColor(R.color.transfer).init();
        findViewById(R.id.rlv_closer).setOnClickListener(view -> finish());
        mOtherPageCon = (LinearLayout) findViewById(R.id.llv_otherpageC);
        // Must run before initPlayView, whose page count divides by this width.
        oneScreenWidth = AppUtils.getWidth(this) - AppUtils.dip2px(this, 40);
        totalMin = getIntent().getIntExtra("length", 0) / (1000 * 60);
        initPlayView(getIntent().getIntExtra("length", 0),
                     getIntent().getStringExtra("recordPath"),
                     getIntent().getStringExtra("fhrPath"));
        findViewById(R.id.rlv_save).setOnClickListener(view -> saveImg());
        initDetailInfo();
        initColumnData();
        initShowInfo();

        // The capture reads the laid-out scroll view, so the upload runs after a 1500 ms delay
        // rather than directly in onCreate.
        new Handler().postDelayed(() -> {
            //上传报告单至服务器
            checkUpdataReport();
        }, 1500);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the global user info every time the screen returns to the foreground.
        Application.initUserInfo();
    }

    private void initShowInfo() {
        reportDetailView = (YReportDetailView) findViewById(R.id.report_detail_view);
        // Dereferences mRemoteRecord directly, so the record must already be loaded when this
        // screen opens.
        reportDetailView.updateDatas(Application.getInstance().mRemoteRecord);
        reportDetailView.initDetailInfo(getIntent().getStringExtra("beginL"),
                                        getIntent().getStringExtra("timeL"),
                                        Application.getInstance().mRemoteRecord.gestAgeText
                                       );
    }

    private void initPlayView(int length, String recordPath, String fhrPath) {
        // One data array shared by the head view and every extra page view.
        datas = DateTimeUtil.getDatas(length, recordPath, fhrPath);
        mPlaydemoView = (ReportView) findViewById(R.id.playdemoView);
        mPlaydemoView.setNotifycrolledListener(position -> {
        });
        mPlaydemoView.setDatas(datas);
        // Initial scroll offset of three unit widths minus 30 px.
        mPlaydemoView.setPostion(mPlaydemoView.oneWidth * 3 - 30);
        // Example: totalMin 40, oneWidth 162, speedPager 3, oneScreenWidth 1000 gives 40*3*162/3 =
        // 6480, minus 1000 = 5480, /1000 = 5, /2 = 2 extra pages. A zero-minute record gives
        // (0-1000)/1000 = -1, and -1/2 truncates to 0.
        int otherPageCount = (totalMin * 3 * oneWidth / speedPager - oneScreenWidth) / oneScreenWidth / 2;
        ((TextView) findViewById(R.id.tv_firstPage)).setText("第1张 共" + (otherPageCount + 2) + "张");
        // Each page is 730 dp tall; the first page plus otherPageCount+1 added pages makes
        // otherPageCount+2 pages, matching the page label.
        totalHeight = (otherPageCount + 2) * AppUtils.dip2px(this, 730);
        for (int i = 0; i < otherPageCount + 1; i++) {
            ReportPageView mPager = new ReportPageView(ReportAct.this);
            mOtherPageCon.addView(mPager);
            // Each page gets the shared data, its own index and the number of added pages, so it
            // can draw its own slice.
            mPager.setDatas(datas, i, otherPageCount + 1);

        }
    }

    /**
     * Captures the whole scroll view at screen width plus 20 dp and totalHeight, names it by the
     * current millisecond and saves it to the gallery, with a toast for either outcome.
     */
    private void saveImg() {
        Bitmap bigBitmap = SimpleUtils.shotScrollView(findViewById(R.id.srlView_report),
                AppUtils.getWidth(this) + AppUtils.dip2px(this,20), totalHeight);
        String  path      = System.currentTimeMillis() + ".jpg";
        boolean isSuccess = SimpleUtils.saveImageToGallery(this, bigBitmap, path);
        if (isSuccess) {
            Toast.makeText(this, "已保存至系统相册", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, "图片加载失败", Toast.LENGTH_SHORT).show();
        }
    }

    private void initDetailInfo() {
        UserInfo mUser = Application.getInstance().mLoginUser;
        // Without a logged-in user no header fields are filled; the later lines also need
        // mMotherInfo and at least one recordScore entry.
        if (mUser == null) return;
        ((TextView) findViewById(R.id.tv_account)).setText(mUser.mobile);
        ((TextView) findViewById(R.id.tv_name)).setText("姓名：" + Application.getInstance().mMotherInfo.realName);
        // A null or empty age shows the not-set label instead of a number.
        if (TextUtils.isEmpty(Application.getInstance().mMotherInfo.age)) {
            ((TextView) findViewById(R.id.tv_age)).setText("年龄：未设置");

        } else {
            ((TextView) findViewById(R.id.tv_age)).setText("年龄：" + Application.getInstance().mMotherInfo.age + "岁");
        }
        ((TextView) findViewById(R.id.tv_ges)).setText("孕期：" + Application.getInstance().mMotherInfo.gravidaWeek);
        ((TextView) findViewById(R.id.tv_chanci)).setText("产次：" + Application.getInstance().mMotherInfo.pregnantCount);

        ((TextView) findViewById(R.id.check_date)).setText("监护开始时间：" + getIntent().getStringExtra("beginL"));
        ((TextView) findViewById(R.id.check_time)).setText("时长：" + getIntent().getStringExtra("timeL"));
        ((TextView) findViewById(R.id.tv_doctor_info)).setText(Application.getInstance().mRemoteRecord.recordScore.get(0).remark);
    }

    private void initColumnData() {
        // Skips the grid when there is no record or no scored items, leaving the layout's default
        // icons.
        if (Application.getInstance().mRemoteRecord == null || Application.getInstance().mRemoteRecord.autoScore.param.items == null)
            return;
        ArrayList<RecordFScoreItem> items          = Application.getInstance().mRemoteRecord.autoScore.param.items;
        // Selects exactly one of the three type boxes for values 1 to 3; any other value leaves
        // all three unchecked.
        int                         classifyResult = Application.getInstance().mRemoteRecord.autoScore.param.classifyResult;
        // The grid reads items 0 to 2, so fewer than three items skips it entirely.
        if (items.size() < 3) {
            return;
        }

        // Pads the first row to five entries with 0 so short columns show unchecked; extra entries
        // beyond five are not shown, and only the value 1 counts as checked.
        ArrayList<Integer> firstArray = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            if (items.get(0).column.size() > i) {
                firstArray.add(items.get(0).column.get(i));
            } else {
                firstArray.add(0);
            }
        }
        // Same padding for the second row, fixed at six boxes.
        ArrayList<Integer> secondArray = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            if (items.get(1).column.size() > i) {
                secondArray.add(items.get(1).column.get(i));
            } else {
                secondArray.add(0);
            }
        }
        // Same padding for the third row, fixed at eleven boxes.
        ArrayList<Integer> thirdArray = new ArrayList<>();
        for (int i = 0; i < 11; i++) {
            if (items.get( 2 ).column.size() > i) {
                thirdArray.add(items.get( 2 ).column.get(i));
            } else {
                thirdArray.add(0);
            }
        }
        // Unchecked and checked icons used for every box below.
        int checkBox    = R.drawable.report_icon_check;
        int checkboxGou = R.drawable.report_icon_checked;

        ((ImageView) findViewById(R.id.column11)).setBackgroundResource(firstArray.get(0) == 1 ? checkboxGou : checkBox);
        ((ImageView) findViewById(R.id.column12)).setBackgroundResource(firstArray.get(1) == 1 ? checkboxGou : checkBox);
        ((ImageView) findViewById(R.id.column13)).setBackgroundResource(firstArray.get(2) == 1 ? checkboxGou : checkBox);
        ((ImageView) findViewById(R.id.column14)).setBackgroundResource(firstArray.get(3) == 1 ? checkboxGou : checkBox);
        ((ImageView) findViewById(R.id.column15)).setBackgroundResource(firstArray.get(4) == 1 ? checkboxGou : checkBox);


        ((ImageView) findViewById(R.id.column21)).setBackgroundResource(secondArray.get(0) == 1 ? checkboxGou : checkBox);
        ((ImageView) findViewById(R.id.column22)).setBackgroundResource(secondArray.get(1) == 1 ? checkboxGou : checkBox);
        ((ImageView) findViewById(R.id.column23)).setBackgroundResource(secondArray.get(2) == 1 ? checkboxGou : checkBox);
        ((ImageView) findViewById(R.id.column24)).setBackgroundResource(secondArray.get(3) == 1 ? checkboxGou : checkBox);
        ((ImageView) findViewById(R.id.column25)).setBackgroundResource(secondArray.get(4) == 1 ? checkboxGou : checkBox);
        ((ImageView) findViewById(R.id.column26)).setBackgroundResource(secondArray.get(5) == 1 ? checkboxGou : checkBox);

        ((ImageView) findViewById(R.id.column31)).setBackgroundResource(thirdArray.get(0) == 1 ? checkboxGou : checkBox);
        ((ImageView) findViewById( R.id.column32 )).setBackgroundResource(thirdArray.get(1) == 1 ? checkboxGou : checkBox);
        ((ImageView) findViewById(R.id.column33)).setBackgroundResource(thirdArray.get(2) == 1 ? checkboxGou : checkBox);
        ((ImageView) findViewById(R.id.column34)).setBackgroundResource(thirdArray.get(3) == 1 ? checkboxGou : checkBox);
        ((ImageView) findViewById(R.id.column35)).setBackgroundResource(thirdArray.get(4) == 1 ? checkboxGou : checkBox);
        ((ImageView) findViewById(R.id.column36)).setBackgroundResource(thirdArray.get(5) == 1 ? checkboxGou : checkBox);
        ((ImageView) findViewById(R.id.column37)).setBackgroundResource(thirdArray.get(6) == 1 ? checkboxGou : checkBox);
        ((ImageView) findViewById(R.id.column38)).setBackgroundResource(thirdArray.get(7) == 1 ? checkboxGou : checkBox);
        ((ImageView) findViewById(R.id.column39)).setBackgroundResource(thirdArray.get(8) == 1 ? checkboxGou : checkBox);
        ((ImageView) findViewById(R.id.column310)).setBackgroundResource(thirdArray.get(9) == 1 ? checkboxGou : checkBox);
        ((ImageView) findViewById(R.id.column311)).setBackgroundResource(thirdArray.get(10) == 1 ? checkboxGou : checkBox);

        ((ImageView) findViewById(R.id.type1)).setBackgroundResource(classifyResult == 1 ? checkboxGou : checkBox);
        ((ImageView) findViewById(R.id.type2)).setBackgroundResource(classifyResult == 2 ? checkboxGou : checkBox);
        ((ImageView) findViewById(R.id.type3)).setBackgroundResource(classifyResult == 3 ? checkboxGou : checkBox);
    }

    /**
     * Runs once from the delayed post in onCreate.
     */
    private void checkUpdataReport() {
        // The value "1" means a report already exists and nothing is uploaded; null or any other
        // value proceeds.
        String hasReport = getIntent().getStringExtra("hasReport");//1  有报告了
        if ("1".equals(hasReport)) {
            return;
        }
        // Same capture as saveImg, so both images cover identical bounds.
        Bitmap bigBitmap = SimpleUtils.shotScrollView(findViewById(R.id.srlView_report),
                                                      AppUtils.getWidth(this) + AppUtils.dip2px(this,20), totalHeight);
        // A fresh cache directory named by the current time with a trailing separator, so path +
        // name is the full file path.
        String path = FileUtils.getDiskCacheDir().getAbsolutePath() + File.separator + System.currentTimeMillis() + File.separator;
        String userId = "";
        UserInfo loginUser = Application.getInstance().mLoginUser;
        // Without a user id the file name and object key use an empty id segment.
        if (loginUser != null && loginUser.id != null) {
            userId = loginUser.id;
        }
        String name      = userId + System.currentTimeMillis() + ".jpg";
        // Separate currentTimeMillis calls, so the key's timestamp can differ from the file
        // name's; the uploaded key is objectKey + "/" + name.
        String objectKey = "fhr/report/" + userId + "/" + System.currentTimeMillis();
        // If writing the file fails, nothing is uploaded and no message is shown.
        boolean isSuccess = SimpleUtils.bitmapToFile(this, bigBitmap, path, name);
        if (isSuccess) {
            // The OSS token must be initialised before the upload, so the upload is started only
            // from this success callback.
            OssService.getInstance().initOSSToken(new OssService.OSSCallback() {

                @Override
                public void onSuccess() {
                    OssService.getInstance().uploadFile(objectKey + "/" + name, path + name, new OssService.OSSCallback() {
                        @Override
                        public void onSuccess() {
                            // Sends the same object key that was just uploaded, so the server
                            // record points at the stored image.
                            updateReport(objectKey + "/" + name);
                        }

                        @Override
                        public void onFail( String error) {
                            // A failed upload only dismisses the progress indicator, with no
                            // message.
                            dismissProgressHUD();
                        }
                    });
                }

                @Override
                public void onFail( String error) {
                    dismissProgressHUD();
                    // A failed token setup dismisses the progress indicator and shows a toast.
                    Toast.makeText(ReportAct.this, "OSS初始化失败", Toast.LENGTH_SHORT).show();
                }
            });

        }
    }

    /**
     * Links the uploaded object key to the current remote record's id, using the global user
     * token.
     */
    private void updateReport(String filePath) {
        MineApiProvider.getInstance().updateReport(Application.userToken(),
                                                   Application.getInstance().mRemoteRecord.id,
                                                   filePath,
                                                   new Observer<BaseResponse>() {
                @Override
                public void onCompleted() {
                    // onError and onNext do nothing, so the progress indicator is dismissed only
                    // when the call completes.
                    dismissProgressHUD();
                }

                @Override
                public void onError(Throwable e) {
                }

                @Override
                public void onNext(BaseResponse baseResponse) {
                }
        });
    }

}
