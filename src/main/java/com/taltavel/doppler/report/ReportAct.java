/*
 * Builds a multi-page report from a recording passed in the intent, fills patient details and
 * score checkboxes from the global Application state, and lets the user save the whole report as
 * one image. onCreate works out the visible strip width and the length in minutes first, because
 * initPlayView needs both to decide how many ReportPageView pages to add and the report's total
 * pixel height. The manual save and checkUpdataReport both use that height. checkUpdataReport runs
 * 1.5 s later: it captures the same view, uploads it through OssService and then stores the
 * uploaded key on the remote record.
 */
package com.taltavel.doppler.report;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elnovo.jjs.elnovo.Application;
import com.elnovo.yixiaozu.R;
import com.gyf.immersionbar.ImmersionBar;
import com.taltavel.doppler.base.BaseAct;
import com.taltavel.doppler.score.SimpleUtils;
import com.taltavel.model.BaseResponse;
import com.taltavel.model.RecordFScoreItem;
import com.taltavel.model.UserInfo;
import com.taltavel.net.MineApiProvider;
import com.taltavel.oss.OssService;
import com.taltavel.util.AppUtils;
import com.taltavel.util.DateTimeUtil;
import com.taltavel.util.DensityUtil;
import com.taltavel.util.Listener;
import com.taltavel.view.ReportView;

import java.io.File;
import java.util.ArrayList;

import rx.Observer;

public class ReportAct extends BaseAct {

    /**
     * First-page strip; every later screen is drawn by the ReportPageView instances added to
     * mOtherPageCon.
     */
    private ReportView mPlaydemoView;
    private LinearLayout mOtherPageCon;
    /**
     * Pixel width of 54 dp; the page count treats each minute of recording as three of these.
     */
    public int oneWidth = DensityUtil.dip2px( (float) 54);
    /**
     * Visible strip width, which is the screen width minus 40 dp; ReportPageView computes the same
     * value, so page offsets line up with this page.
     */
    public int oneScreenWidth = 0;
    /**
     * Recording length in whole minutes, truncated, so any length under 60000 ms gives 0.
     */
    public int totalMin = 0;
    /**
     * Combined pixel height of all pages at 730 dp each; used as the capture height whenever the
     * report is turned into a bitmap.
     */
    public int totalHeight = 0;
    /**
     * One array shared by the first strip and every added page.
     */
    private Listener.TimeData[] datas;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestFeature has to be called before any content is set, so it comes ahead of
        // super.onCreate and setContentView.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);
        ImmersionBar.with(this).statusBarColor(R.color.transfer).init();
        findViewById(R.id.rlv_closer).setOnClickListener(v -> finish());

        mOtherPageCon = findViewById(R.id.llv_otherpageC);

        oneScreenWidth = AppUtils.getWidth(this) - AppUtils.dip2px(this ,(float) 40);
        // Has to be assigned before initPlayView, which reads totalMin to size the page list.
        totalMin = getIntent().getIntExtra("length" ,0) /  (1000 * 60);
        initPlayView(getIntent().getIntExtra("length" ,0),getIntent().getStringExtra("recordPath"),getIntent().getStringExtra("fhrPath"));

        findViewById(R.id.rlv_save).setOnClickListener(v-> saveImg());
        initDetailInfo();

        initColumnData();
        // Deferred so the screenshot in checkUpdataReport is taken after onCreate has returned and
        // the added pages are in the view tree.
        new Handler().postDelayed(()->{
            checkUpdataReport();
        } ,1500);
    }


    private void initPlayView(int musicLenght,String pathR,String fhr) {


        // Built once from the length and the two file paths in the intent, then handed unchanged
        // to each strip.
        datas =	DateTimeUtil.getDatas(musicLenght,pathR,fhr);

        mPlaydemoView = (ReportView) findViewById(R.id.playdemoView);
        mPlaydemoView.setNotifycrolledListener(aInt -> {
        });
        mPlaydemoView.setDatas(datas);
        // Offset 3*oneWidth - 30 shows screen 0; ReportPageView adds whole screen widths to the
        // same base for the later screens.
        mPlaydemoView.setPostion((mPlaydemoView.oneWidth*3 - 30));

        // Number of extra pages. Example with oneWidth 162 px, oneScreenWidth 960 px and 20
        // minutes: (9720 - 960) / 960 = 9, then 9 / 2 = 4, plus 1 gives 5 pages, so 6 in all. With
        // 0 minutes, -960 / 960 = -1 and -1 / 2 truncates to 0, so one extra page is still added.
        int allCount = (totalMin * 3 * oneWidth - oneScreenWidth) / oneScreenWidth /2 + 1;

        ((TextView)findViewById(R.id.tv_firstPage)).setText("第1张 共"+ (allCount + 1) +"张");

        // Assumes every page, the first included, is 730 dp tall; the capture height in saveImg
        // and checkUpdataReport follows from this.
        totalHeight = (allCount + 1) * AppUtils.dip2px(this ,(float)730);

        // Page i shows screens 2i+1 and 2i+2, so allCount pages after the first cover 2*allCount+1
        // screens.
        for(int i = 0;i<allCount;i++){
            ReportPageView pageView = new ReportPageView(ReportAct.this);
            mOtherPageCon.addView(pageView);
            pageView.setDatas(datas ,i,allCount);
        }

    }

    /**
     * Saves to the gallery only; the upload copy is made separately in checkUpdataReport.
     */
    private void saveImg(){
        View view = findViewById(R.id.srlView_report);
        // Captures the report view at screen width plus 20 dp by totalHeight and names the file by
        // the current millisecond; the boolean from saveImageToGallery alone picks the toast.
        boolean isSaveSuccess = SimpleUtils.saveImageToGallery(this, SimpleUtils.shotScrollView(view ,AppUtils.getWidth(this) + AppUtils.dip2px(this ,(float)20) ,totalHeight), System.currentTimeMillis()+".jpg");
        if(isSaveSuccess)
            Toast.makeText(ReportAct.this,"已保存至系统相册",Toast.LENGTH_SHORT).show();
        else
            Toast.makeText(ReportAct.this,"图片加载失败",Toast.LENGTH_SHORT).show();
    }

    private void initDetailInfo(){
        UserInfo info = Application.getInstance().mLoginUser;
        // Without a logged-in user, every label keeps the text from the layout.
        if(info == null)
            return;
        ((TextView)findViewById(R.id.tv_account)).setText(info.mobile);
        ((TextView)findViewById(io.dcloud.base.R.id.tv_name)).setText("姓名：" + Application.getInstance().mMotherInfo.realName);
        // isEmpty covers both null and empty age, and either case shows the unset text instead of
        // a number.
        if(TextUtils.isEmpty(Application.getInstance().mMotherInfo.age)){
            ((TextView)findViewById(R.id.tv_age)).setText("年龄：" +"未设置");
        }else {
            ((TextView)findViewById(R.id.tv_age)).setText("年龄：" + Application.getInstance().mMotherInfo.age +"岁");
        }

        ((TextView)findViewById(R.id.tv_ges)).setText("孕期：" + Application.getInstance().mMotherInfo.gravidaWeek);

        ((TextView)findViewById(R.id.tv_chanci)).setText("产次：" + Application.getInstance().mMotherInfo.babyNum);

        ((TextView)findViewById(R.id.check_date)).setText("监护开始时间：" + getIntent().getStringExtra("beginL"));
        ((TextView)findViewById(R.id.check_time)).setText("时长：" + getIntent().getStringExtra("timeL"));
    }

    private void initColumnData(){

        // Without a remote record, or with fewer than three score items, every checkbox and type
        // icon keeps its layout drawable.
        if(null == Application.getInstance().mRemoteRecord) return;
        ArrayList<RecordFScoreItem> arrayList = Application.getInstance().mRemoteRecord.autoSogcScore.param.items;
        // Selects one of the three type icons when it is 1, 2 or 3; any other value leaves all
        // three unchecked.
        int classifyResult = Application.getInstance().mRemoteRecord.autoScore.param.classifyResult;
        if(arrayList.size() < 3) return;

        // The three items are padded with 0 to fixed lengths of 5, 6 and 11 so the index lookups
        // below stay in range, and entries past those lengths are dropped. Only a value of exactly
        // 1 shows the checked icon; padding and any other value show unchecked.
        ArrayList<Integer> checkList1 = new ArrayList<>();
        for(int i = 0;i<5;i++){
            if(arrayList.get(0).column.size() > i ){
                checkList1.add(arrayList.get(0).column.get(i));
            }else{
                checkList1.add(0);
            }
        }
        ArrayList<Integer> checkList2 = new ArrayList<>();
        for(int i = 0;i<6;i++){
            if(arrayList.get(1).column.size() > i ){
                checkList2.add(arrayList.get(1).column.get(i));
            }else{
                checkList2.add(0);
            }
        }
        ArrayList<Integer> checkList3 = new ArrayList<>();
        for(int i = 0;i<11;i++){
            if(arrayList.get(2).column.size() > i ){
                checkList3.add(arrayList.get(2).column.get(i));
            }else{
                checkList3.add(0);
            }
        }

        ((ImageView)findViewById(R.id.column11)).setBackgroundResource(checkList1.get(0)==1?R.drawable.report_icon_checked:R.drawable.report_icon_check);
        ((ImageView)findViewById(R.id.column12)).setBackgroundResource(checkList1.get(1)==1?R.drawable.report_icon_checked:R.drawable.report_icon_check);
        ((ImageView)findViewById(R.id.column13)).setBackgroundResource(checkList1.get(2)==1?R.drawable.report_icon_checked:R.drawable.report_icon_check);
        ((ImageView)findViewById(R.id.column14)).setBackgroundResource(checkList1.get(3)==1?R.drawable.report_icon_checked:R.drawable.report_icon_check);
        ((ImageView)findViewById(R.id.column15)).setBackgroundResource(checkList1.get(4)==1?R.drawable.report_icon_checked:R.drawable.report_icon_check);

        ((ImageView)findViewById(R.id.column21)).setBackgroundResource(checkList2.get(0)==1?R.drawable.report_icon_checked:R.drawable.report_icon_check);
        ((ImageView)findViewById(R.id.column22)).setBackgroundResource(checkList2.get(1)==1?R.drawable.report_icon_checked:R.drawable.report_icon_check);
        ((ImageView)findViewById(R.id.column23)).setBackgroundResource(checkList2.get(2)==1?R.drawable.report_icon_checked:R.drawable.report_icon_check);
        ((ImageView)findViewById(R.id.column24)).setBackgroundResource(checkList2.get(3)==1?R.drawable.report_icon_checked:R.drawable.report_icon_check);
        ((ImageView)findViewById(R.id.column25)).setBackgroundResource(checkList2.get(4)==1?R.drawable.report_icon_checked:R.drawable.report_icon_check);
        ((ImageView)findViewById(R.id.column26)).setBackgroundResource(checkList2.get(5)==1?R.drawable.report_icon_checked:R.drawable.report_icon_check);

        ((ImageView)findViewById(R.id.column31)).setBackgroundResource(checkList3.get(0)==1?R.drawable.report_icon_checked:R.drawable.report_icon_check);
        ((ImageView)findViewById(R.id.column32)).setBackgroundResource(checkList3.get(1)==1?R.drawable.report_icon_checked:R.drawable.report_icon_check);
        ((ImageView)findViewById(R.id.column33)).setBackgroundResource(checkList3.get(2)==1?R.drawable.report_icon_checked:R.drawable.report_icon_check);
        ((ImageView)findViewById(R.id.column34)).setBackgroundResource(checkList3.get(3)==1?R.drawable.report_icon_checked:R.drawable.report_icon_check);

        ((ImageView) findViewById(R.id.column35)).setBackgroundResource(checkList3.get(4) == 1 ? R.drawable.report_icon_checked : R.drawable.report_icon_check);
        ((ImageView) findViewById(R.id.column36)).setBackgroundResource(checkList3.get(5) == 1 ? R.drawable.report_icon_checked : R.drawable.report_icon_check);
        ((ImageView) findViewById(R.id.column37)).setBackgroundResource(checkList3.get(6) == 1 ? R.drawable.report_icon_checked : R.drawable.report_icon_check);
        ((ImageView) findViewById(R.id.column38)).setBackgroundResource(checkList3.get(7) == 1 ? R.drawable.report_icon_checked : R.drawable.report_icon_check);
        ((ImageView) findViewById(R.id.column39)).setBackgroundResource(checkList3.get(8) == 1 ? R.drawable.report_icon_checked : R.drawable.report_icon_check);
        ((ImageView) findViewById(R.id.column310)).setBackgroundResource(checkList3.get(9) == 1 ? R.drawable.report_icon_checked : R.drawable.report_icon_check);
        ((ImageView) findViewById(R.id.column311)).setBackgroundResource(checkList3.get(10) == 1 ? R.drawable.report_icon_checked : R.drawable.report_icon_check);

        ((ImageView) findViewById(R.id.type1)).setBackgroundResource(classifyResult == 1 ? R.drawable.report_icon_checked : R.drawable.report_icon_check);
        ((ImageView)findViewById(R.id.type2)).setBackgroundResource(classifyResult==2?R.drawable.report_icon_checked:R.drawable.report_icon_check);
        ((ImageView)findViewById(R.id.type3)).setBackgroundResource(classifyResult==3?R.drawable.report_icon_checked:R.drawable.report_icon_check);
    }

    /**
     * Uploads the report image once per record and links it to the record on the server, skipping
     * when the intent marks it as done or nobody is logged in.
     */
    private void checkUpdataReport(){
        String hasReport = getIntent().getStringExtra("hasReport");
        // "1": the report has already been uploaded
        if("1".equals(hasReport))
            return;
        if(Application.getInstance().mLoginUser == null)
            return;
        //save bitmap
        View view = findViewById(R.id.srlView_report);
        // Same capture size as saveImg, so it depends on totalHeight from initPlayView.
        Bitmap report = SimpleUtils.shotScrollView(view ,AppUtils.getWidth(this) + AppUtils.dip2px(this ,(float)20) ,totalHeight);
        // Local folder named by a timestamp and ending in a separator, so path + n below forms a
        // file path.
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + System.currentTimeMillis() + File.separator ;
        // The folder, file name and remote key each read the clock separately, so their timestamps
        // can differ; only n is shared between the local file and the key.
        String n = Application.getInstance().mLoginUser.id + System.currentTimeMillis() +".jpg";
        String p = "fhr/report/" + Application.getInstance().mLoginUser.id + "/" + System.currentTimeMillis();
        // Nothing further happens if the bitmap could not be written.
        boolean b = SimpleUtils.bitmapToFile(this, report, path, n );
        if(b) {
            // Order is token, then upload, then server update; each step starts only from the
            // previous step's onSuccess.
            OssService.getInstance().initOSSToken(new OssService.OSSCallback() {
                @Override
                public void onSuccess() {
                    // Remote object key p/n, local source path + n.
                    OssService.getInstance().uploadFile(p+"/"+n,path+n, new OssService.OSSCallback() {
                        @Override
                        public void onSuccess() {
                            // The record is linked to the key only after the upload succeeds.
                            updateReport(p+"/"+n);
                        }

                        @Override
                        public void onFail(String msg) {
                            // An upload failure only closes the progress HUD, with no message.
                            dismissProgressHUD();
                        }
                    });
                }
                @Override
                public void onFail(String msg) {
                    // Token failure closes the HUD and tells the user; no upload is tried.
                    dismissProgressHUD();
                    Toast.makeText(ReportAct.this, "OSS初始化失败", Toast.LENGTH_SHORT).show();
                }
            });
        }

    }

    /**
     * Stores key p on the current remote record; the HUD is closed at the end of this chain.
     */
    private void updateReport(String p){
        // Without a record there is nothing to link, so only the HUD is closed.
        if(null == Application.getInstance().mRemoteRecord){
            dismissProgressHUD();
            return;
        }
        MineApiProvider.getInstance().updateReport(Application.mUserToken
                ,Application.getInstance().mRemoteRecord.id
                ,p
                ,new Observer<BaseResponse>() {
                    @Override
                    public void onCompleted() {
                        // The progress HUD is closed when the call completes.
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
