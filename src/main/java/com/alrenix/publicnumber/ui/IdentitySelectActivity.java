/*
 * Lets a newly registering user pick one of two jobs, house agent or furniture sales, and then
 * sends the registration. The RegistBean arrives in the intent under "register". A list click
 * keeps exactly one item selected, and the done button writes the matching certify type into the
 * bean and calls WebAccountManager.register. The answer comes back through registerSuccess, which
 * stores the user and accounts locally and opens the main tab screen. Meanwhile the network-status
 * callbacks show and dismiss a progress dialog.
 */
package com.alrenix.publicnumber.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alrenix.publicnumber.R;
import com.alrenix.publicnumber.adapter.IdentityAdapter;
import com.alrenix.publicnumber.application.App;
import com.alrenix.publicnumber.bean.AccountComponment;
import com.alrenix.publicnumber.bean.IdentityBean;
import com.alrenix.publicnumber.bean.RegistBean;
import com.alrenix.publicnumber.bean.ResultBean;
import com.alrenix.publicnumber.bean.UserComponment;
import com.alrenix.publicnumber.db.AccountDAO;
import com.alrenix.publicnumber.db.UserDAO;
import com.alrenix.publicnumber.impl.IAccountManger;
import com.alrenix.publicnumber.impl.IListenerNetWorkStatus;
import com.alrenix.publicnumber.webmamager.WebAccountManager;
import com.alrenix.publicnumber.webmamager.WebManager;
import com.alrenix.publicnumber.widget.wanjiaview.CommonDialog;
import com.alrenix.publicnumber.widget.wanjiaview.WindowsToast;

import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 身份选择
 */
public class IdentitySelectActivity extends BaseActivity implements View.OnClickListener ,
        AdapterView.OnItemClickListener , IAccountManger , IListenerNetWorkStatus{
    private TextView mTvMainInfo;
    private TextView mTvRight;
    private LinearLayout mllLeft;
    private LinearLayout mLLRight;
    private ListView mLvIdentity;
    /**
     * Two entries, built in initData. Each keeps its own selected flag, which onClick reads.
     */
    private List<IdentityBean> identityList;
    private IdentityAdapter mIdentityAdapter;
    private RegistBean mRegisterBean;
    private ImageView mIvRight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_identity_select);
        // The screen is added to App's activity list; registerSuccess later calls exit on App
        // before opening the tab screen.
        App.getInstance().addActivity(this);
        initView();
        initData();
        getIntentData();
        // Both managers report to this screen, so the register request's progress and answer
        // arrive here.
        WebManager.getInstance(mContext).setmListenerNetWork(this);
        WebAccountManager.getInstance(mContext).setmIAccountManger(this);
    }

    /**
     * 初始化控件
     */
    private void initView(){
        mTvMainInfo = (TextView) findViewById(R.id.tv_main_title_info);
        mTvRight = (TextView) findViewById(R.id.tv_release);
        mllLeft = (LinearLayout) findViewById(R.id.ll_back);
        mLLRight = (LinearLayout) findViewById(R.id.ll_release);
        mLvIdentity = (ListView) findViewById(R.id.lv_identity);
        mIvRight = (ImageView) findViewById(R.id.iv_right);
        mIvRight.setVisibility(View.GONE);
        mLLRight.setVisibility(View.VISIBLE);
        mllLeft.setVisibility(View.VISIBLE);

        mllLeft.setOnClickListener(this);
        mTvRight.setOnClickListener(this);
        mTvRight.setText(mContext.getString(R.string.complete));
        mTvMainInfo.setText(mContext.getString(R.string.select_work));
    }

    /**
     * 初始化数据
     */
    private void initData(){
        identityList = new ArrayList<>();
        IdentityBean beanHourse = new IdentityBean();
        // Each entry's detail text is both its label and its key: onClick compares it with the
        // same string resources, so the order of the entries does not matter.
        beanHourse.setDetail(mContext.getString(R.string.hourse_medium));
        IdentityBean beanFuniture = new IdentityBean();
        beanFuniture.setDetail(mContext.getString(R.string.funiture_sales));
        identityList.add(beanHourse);
        identityList.add(beanFuniture);
        mIdentityAdapter = new IdentityAdapter(mContext,identityList);
        mLvIdentity.setAdapter(mIdentityAdapter);
        mLvIdentity.setOnItemClickListener(this);
    }
    private void getIntentData(){
        Intent intent = getIntent();
        mRegisterBean = (RegistBean) intent.getSerializableExtra("register");
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_back://返回
                finish();
                break;
            case R.id.tv_release://完成
                // The loop maps the selected entry's text back to a certify type. With nothing
                // selected, the bean keeps whatever certify type it arrived with.
                for(int i=0;i<identityList.size();i++){
                    IdentityBean identityBean = identityList.get(i);
                    if(identityBean.isSelect()){
                        if(identityBean.getDetail().equals(mContext.getString(R.string.hourse_medium))){
                            //如果是房源中介
                            mRegisterBean.setCertifyType("1");
                        }else if(identityBean.getDetail().equals(mContext.getString(R.string.funiture_sales))){
                            //如果是家具销售
                            mRegisterBean.setCertifyType("7");
                        }
                    }
                }
                // Registration goes out only when a type is set; a null or empty type shows the
                // job-empty toast instead.
                if(mRegisterBean.getCertifyType() == null || mRegisterBean.getCertifyType().equals("")){
                    WindowsToast.makeText(mContext,mContext.getString(R.string.job_empty)).show();
                }else{
                    WebAccountManager.getInstance(mContext).register(mContext,mRegisterBean);
                }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Single choice: the clicked position is selected and every other entry is cleared. For
        // example, clicking position 1 leaves entry 0 unselected.
        for(int i=0;i<identityList.size();i++){
            IdentityBean identityBean = identityList.get(i);
            if(i == position){
                identityBean.setSelect(true);
            }else{
                identityBean.setSelect(false);
            }
        }
        mIdentityAdapter.notifyDataSetChanged();
    }

    @Override
    public void loginAction(UserComponment userComponment) {

    }

    @Override
    public void editorAccountPhotoSuccess(ResultBean bean) {//修改头像

    }

    @Override
    public void editorAccountInfoSuccess(ResultBean bean) {

    }

    @Override
    public void registerSuccess(UserComponment userComponment) {
        // Return code 106 is shown as the server's own message and nothing is stored. Any other
        // code with no user in the answer does nothing.
        if(userComponment.getRet() == 106){
            WindowsToast.makeText(mContext,userComponment.getMsg()).show();
        }else{
            if(userComponment.getUser() != null){
                // The new user's id becomes the app-wide current user id. The user is stored with
                // its token before its login status is updated.
                App.mCurrentUserId = userComponment.getUser().getId();
                UserDAO.getInstance(mContext).editorUserTable(userComponment.getWanjiaToken(),userComponment.getUser());
                //修改登陆状态
                UserDAO.getInstance(mContext).updateLoginStatus(userComponment.getUser());
                //将数据存储到account数据库中
                if(userComponment.getmAccountInfoList() != null && userComponment.getmAccountInfoList().size() > 0){
                    // Accounts are stored only when the answer holds at least one.
                    AccountDAO.getInstance(mContext).insertAccountTable(userComponment.getmAccountInfoList());
                }
                WindowsToast.makeText(mContext,mContext.getString(R.string.reg_success)).show();
                // After exit is called on App, the tab screen starts with the NEW_TASK and
                // CLEAR_TOP flags and this screen finishes.
                App.getInstance().exit();
                Intent intent = new Intent(mContext, TabManagerActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        }
    }

    @Override
    public void loginOutSuccess() {

    }

    @Override
    public void pwdModifySuccess() {

    }

    @Override
    public void modifyPhotoSuccess() {

    }

    @Override
    public void touristSuccess() {

    }

    @Override
    public void requestAccountList(AccountComponment accountComponment) {

    }

    @Override
    public void findPwdWordSuccess() {

    }

    @Override
    public void isExitUserName(ResultBean bean) {

    }

    @Override
    public void uploadHead(ResultBean bean) {

    }

    @Override
    public UserInfo viewAcount(AccountComponment accountComponment) {
        return null;
    }

    @Override
    public void startNetWorkRequest(String message) {
        // Shows the registering dialog; the handler passed in adds nothing beyond its superclass.
        CommonDialog.getInstance(mContext).
                showDialog(mContext, mContext.getString(R.string.registering), 2, new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                    }
                });
    }

    @Override
    public void endNetWorkRequest(String message) {
        CommonDialog.getInstance(mContext).dismissDialog();
    }

    @Override
    public void netWorkError(String message) {
        // A network error closes the dialog and shows a toast. The selection stays as it was, so
        // the user can press done again.
        CommonDialog.getInstance(mContext).dismissDialog();
        WindowsToast.makeText(mContext,mContext.getString(R.string.network_error)).show();
    }
}
